/*
 * Implements ContactPPNsDao over contacts_ad_ppns and contacts_personal_ppns, using execute,
 * statusesQuery and queryInt from ContactFavoritesDao_Impl. Inserts use one insertion adapter per
 * table, and status updates and deletes use the shared IN-list helper. All reads go through one
 * cursor loop, rows, which turns each row into four strings. adRows or personalRows then build the
 * matching PrimaryPhoneNumber type from them. As in the favorites table, status is stored and read
 * as the SyncStatus ordinal.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADEntity;
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactPPNsDao_Impl implements ContactPPNsDao {
  private final RoomDatabase __db;

  // Binds in the table's column order: contact_id, phone_number, contact_type, then status as its
  // ordinal. A row with a conflicting key is replaced.
  private final EntityInsertionAdapter<ContactADEntity.PrimaryPhoneNumber> __insertionAdapterOfADPrimaryPhoneNumber;

  private final EntityInsertionAdapter<ContactPersonalEntity.PrimaryPhoneNumber> __insertionAdapterOfPersonalPrimaryPhoneNumber;

  public ContactPPNsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfADPrimaryPhoneNumber = new EntityInsertionAdapter<ContactADEntity.PrimaryPhoneNumber>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `contacts_ad_ppns` (`contact_id`,`phone_number`,`contact_type`,`status`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ContactADEntity.PrimaryPhoneNumber entity) {
        statement.bindString(1, entity.getContactId());
        statement.bindString(2, entity.getPhoneNumber());
        statement.bindString(3, entity.getContactType());
        statement.bindLong(4, entity.getStatus().ordinal());
      }
    };
    // Binds the same way as the directory adapter, but into the personal table.
    this.__insertionAdapterOfPersonalPrimaryPhoneNumber = new EntityInsertionAdapter<ContactPersonalEntity.PrimaryPhoneNumber>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `contacts_personal_ppns` (`contact_id`,`phone_number`,`contact_type`,`status`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ContactPersonalEntity.PrimaryPhoneNumber entity) {
        statement.bindString(1, entity.getContactId());
        statement.bindString(2, entity.getPhoneNumber());
        statement.bindString(3, entity.getContactType());
        statement.bindLong(4, entity.getStatus().ordinal());
      }
    };
  }

  @Override
  public void deletePPNs(final List<String> contactIds) {
    // Both deletes share this outer transaction, so the numbers are removed from both tables or,
    // if either delete throws, from neither. The call runs at once on the caller's thread.
    __db.beginTransaction();
    try {
      ContactFavoritesDao_Impl.execute(__db, "DELETE FROM contacts_ad_ppns WHERE contact_id IN (", contactIds, null);
      ContactFavoritesDao_Impl.execute(__db, "DELETE FROM contacts_personal_ppns WHERE contact_id IN (", contactIds, null);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<ContactPersonalEntity.PrimaryPhoneNumber> getPersonalContactPPN(final String contactId) {
    return RxRoom.createSingle(new Callable<ContactPersonalEntity.PrimaryPhoneNumber>() {
      @Override
      public ContactPersonalEntity.PrimaryPhoneNumber call() throws Exception {
        // Builds the query with byId and maps it with personalRows. The first row is emitted, and
        // an empty result fails the Single with EmptyResultSetException naming the table and the
        // id.
        final List<ContactPersonalEntity.PrimaryPhoneNumber> _rows = personalRows(byId("contacts_personal_ppns", contactId));
        if (_rows.isEmpty()) {
          throw new EmptyResultSetException("Query returned empty result set: contacts_personal_ppns " + contactId);
        }
        return _rows.get(0);
      }
    });
  }

  @Override
  public Single<ContactADEntity.PrimaryPhoneNumber> getADContactPPN(final String contactId) {
    return RxRoom.createSingle(new Callable<ContactADEntity.PrimaryPhoneNumber>() {
      @Override
      public ContactADEntity.PrimaryPhoneNumber call() throws Exception {
        // Does the same lookup on the directory table.
        final List<ContactADEntity.PrimaryPhoneNumber> _rows = adRows(byId("contacts_ad_ppns", contactId));
        if (_rows.isEmpty()) {
          throw new EmptyResultSetException("Query returned empty result set: contacts_ad_ppns " + contactId);
        }
        return _rows.get(0);
      }
    });
  }

  @Override
  public Completable updateADContactPPNsSyncStatus(final List<String> contactIds, final SyncStatus state) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The state is bound ahead of the ids, matching the placeholder order that execute
        // produces.
        ContactFavoritesDao_Impl.execute(__db, "UPDATE contacts_ad_ppns SET status = ? WHERE contact_id IN (", contactIds, state);
        return null;
      }
    });
  }

  @Override
  public Completable updatePersonalContactPPNsSyncStatus(final List<String> contactIds, final SyncStatus state) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        ContactFavoritesDao_Impl.execute(__db, "UPDATE contacts_personal_ppns SET status = ? WHERE contact_id IN (", contactIds, state);
        return null;
      }
    });
  }

  @Override
  public Completable insertADContactPPNs(final List<ContactADEntity.PrimaryPhoneNumber> numbers) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Inserts the whole list in one transaction, so a failure on any row also rolls back the
          // rows inserted before it.
          __insertionAdapterOfADPrimaryPhoneNumber.insert(numbers);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertPersonalContactPPNs(final List<ContactPersonalEntity.PrimaryPhoneNumber> numbers) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Inserts the personal numbers in the same all-or-nothing way.
          __insertionAdapterOfPersonalPrimaryPhoneNumber.insert(numbers);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> countPPNsByStatuses(final List<? extends SyncStatus> statuses) {
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Each table gets its own pooled statement, because queryInt releases the one it is given.
        // The two counts are added, and an empty status list gives 0 + 0.
        return ContactFavoritesDao_Impl.queryInt(__db, ContactFavoritesDao_Impl.statusesQuery("SELECT COUNT(*) FROM contacts_ad_ppns WHERE status IN (", statuses, ")"))
            + ContactFavoritesDao_Impl.queryInt(__db, ContactFavoritesDao_Impl.statusesQuery("SELECT COUNT(*) FROM contacts_personal_ppns WHERE status IN (", statuses, ")"));
      }
    });
  }

  @Override
  public Single<List<ContactADEntity.PrimaryPhoneNumber>> getADContactPPNsByStatuses(final List<? extends SyncStatus> statuses) {
    return RxRoom.createSingle(new Callable<List<ContactADEntity.PrimaryPhoneNumber>>() {
      @Override
      public List<ContactADEntity.PrimaryPhoneNumber> call() throws Exception {
        // Rows are matched by status ordinal; an empty list builds "IN ()" and returns no rows.
        return adRows(ContactFavoritesDao_Impl.statusesQuery("SELECT * FROM contacts_ad_ppns WHERE status IN (", statuses, ")"));
      }
    });
  }

  @Override
  public Single<List<ContactPersonalEntity.PrimaryPhoneNumber>> getPersonalContactPPNsByStatuses(final List<? extends SyncStatus> statuses) {
    return RxRoom.createSingle(new Callable<List<ContactPersonalEntity.PrimaryPhoneNumber>>() {
      @Override
      public List<ContactPersonalEntity.PrimaryPhoneNumber> call() throws Exception {
        return personalRows(ContactFavoritesDao_Impl.statusesQuery("SELECT * FROM contacts_personal_ppns WHERE status IN (", statuses, ")"));
      }
    });
  }

  @Override
  public Single<List<ContactADEntity.PrimaryPhoneNumber>> getADContactPPNs() {
    return RxRoom.createSingle(new Callable<List<ContactADEntity.PrimaryPhoneNumber>>() {
      @Override
      public List<ContactADEntity.PrimaryPhoneNumber> call() throws Exception {
        // The query takes no arguments, so it is acquired with a count of 0.
        return adRows(RoomSQLiteQuery.acquire("SELECT * FROM contacts_ad_ppns", 0));
      }
    });
  }

  private static RoomSQLiteQuery byId(final String table, final String contactId) {
    // The table name is put into the SQL text, and only the contact id is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM " + table + " WHERE contact_id = ?", 1);
    _statement.bindString(1, contactId);
    return _statement;
  }

  private List<ContactADEntity.PrimaryPhoneNumber> adRows(final RoomSQLiteQuery _statement) {
    final List<ContactADEntity.PrimaryPhoneNumber> _result = new ArrayList<ContactADEntity.PrimaryPhoneNumber>();
    for (String[] _row : rows(_statement)) {
      // Indexes 0 to 3 follow the order set by rows: contact id, phone number, contact type,
      // status. The status text is parsed back to its ordinal, so "1" gives
      // SyncStatus.values()[1], and a value outside the enum throws.
      _result.add(new ContactADEntity.PrimaryPhoneNumber(_row[0], _row[1], _row[2], SyncStatus.values()[Integer.parseInt(_row[3])]));
    }
    return _result;
  }

  private List<ContactPersonalEntity.PrimaryPhoneNumber> personalRows(final RoomSQLiteQuery _statement) {
    final List<ContactPersonalEntity.PrimaryPhoneNumber> _result = new ArrayList<ContactPersonalEntity.PrimaryPhoneNumber>();
    for (String[] _row : rows(_statement)) {
      // Maps rows the same way as adRows; only the type built differs.
      _result.add(new ContactPersonalEntity.PrimaryPhoneNumber(_row[0], _row[1], _row[2], SyncStatus.values()[Integer.parseInt(_row[3])]));
    }
    return _result;
  }

  /** contact_id, phone_number, contact_type and status of each row. */
  private List<String[]> rows(final RoomSQLiteQuery _statement) {
    // Runs on this instance's database, where the borrowed static helpers take the database as an
    // argument.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
      final int _cursorIndexOfContactType = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<String[]> _result = new ArrayList<String[]>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Status is read as an int and kept as its decimal text, so that each row fits in one
        // String array.
        _result.add(new String[] {_cursor.getString(_cursorIndexOfContactId), _cursor.getString(_cursorIndexOfPhoneNumber),
            _cursor.getString(_cursorIndexOfContactType), String.valueOf(_cursor.getInt(_cursorIndexOfStatus))});
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
