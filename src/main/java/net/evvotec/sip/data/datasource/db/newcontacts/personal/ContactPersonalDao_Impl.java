/*
 * Implements the personal-contact DAO on a Room database, with hand-written SQL for every query
 * and delete. Reads go through queryResponses, which reads the contact rows, picks up a sync
 * status where the query joins one, and then loads phones in chunks of 900, all in one
 * transaction. Deletes by id build an IN list sized to the ids and run through executeWithIds; the
 * clears reuse shared statements or raw SQL. Each Completable and Single defers its work until
 * subscription, and each @Transaction method of the base class is overridden to wrap its super
 * call in begin, success and end.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.personal;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import java.lang.Class;
import java.lang.Integer;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.lang.Void;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus;
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatusConverter;
import net.evvotec.sip.domain.model.contact.IPhoneParser;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactPersonalDao_Impl extends ContactPersonalDao {
  // Every statement, cursor and transaction in this class goes through this database.
  final RoomDatabase database;

  // Maps ContactSyncStatus to the long stored in sync_status and back. It is package-private, so
  // ContactPersonalSyncInsertAdapter, which is handed this DAO, can use it too.
  final ContactSyncStatusConverter statusConverter = new ContactSyncStatusConverter();

  private final EntityInsertionAdapter<ContactPersonalEntity> __insertionAdapterOfContactPersonalEntity;

  private final ContactPersonalPhoneInsertAdapter __insertionAdapterOfPhone;

  private final ContactPersonalSyncInsertAdapter __insertionAdapterOfSync;

  private final ContactPersonalPhoneUpdateAdapter __updateAdapterOfNormalizedNumberWithoutCountryCode;

  /** Marks every contact not yet synced as failed (see ContactPersonalStatusUpdateCallable). */
  final SharedSQLiteStatement sharedStmtSet;

  private final SharedSQLiteStatement __preparedStmtOfClearContacts;

  private final SharedSQLiteStatement __preparedStmtOfClearSyncData;

  public ContactPersonalDao_Impl(@NonNull final RoomDatabase __db) {
    this.database = __db;
    this.__insertionAdapterOfContactPersonalEntity = new EntityInsertionAdapter<ContactPersonalEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The thirteen columns must stay in the order in which bind fills placeholders 1 to 13.
        return "INSERT OR REPLACE INTO `contacts_personal` (`local_id`,`server_id`,`display_name`,`first_name`,`last_name`,`phonetic_first_name`,`phonetic_last_name`,`company`,`job_title`,`note`,`location`,`url`,`emails`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ContactPersonalEntity entity) {
        statement.bindString(1, entity.getLocalId());
        // Only server_id is bound as NULL when absent; every other column is bound as a string.
        if (entity.getServerId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getServerId());
        }
        statement.bindString(3, entity.getDisplayName());
        statement.bindString(4, entity.getFirstName());
        statement.bindString(5, entity.getLastName());
        statement.bindString(6, entity.getPhoneticFirstName());
        statement.bindString(7, entity.getPhoneticLastName());
        statement.bindString(8, entity.getCompany());
        statement.bindString(9, entity.getJobTitle());
        statement.bindString(10, entity.getNote());
        statement.bindString(11, entity.getLocation());
        statement.bindString(12, entity.getUrl());
        statement.bindString(13, entity.getEmails());
      }
    };
    this.__insertionAdapterOfPhone = new ContactPersonalPhoneInsertAdapter(__db);
    this.__insertionAdapterOfSync = new ContactPersonalSyncInsertAdapter(this, __db);
    this.__updateAdapterOfNormalizedNumberWithoutCountryCode = new ContactPersonalPhoneUpdateAdapter(__db);
    this.sharedStmtSet = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The one placeholder is the new status. The statement must be acquired and bound before
        // it runs, and released afterwards.
        return "UPDATE contacts_personal_sync SET sync_status = ? WHERE sync_status IN (1, 2)";
      }
    };
    this.__preparedStmtOfClearContacts = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM contacts_personal";
      }
    };
    // Reused by clearSyncData through completableOf; acquire and release share one compiled
    // statement between runs.
    this.__preparedStmtOfClearSyncData = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM contacts_personal_sync";
      }
    };
  }

  @Override
  public void insertSyncDataSync(final List<ContactPersonalEntity.Sync> syncData) {
    // Throws if called within a suspending transaction. The insert runs in its own transaction,
    // which joins an outer one when called from saveContactsSync or updatePhoneSyncStatusSync, so
    // a failing row rolls back the whole list.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      __insertionAdapterOfSync.insert(syncData);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Completable insertSyncData(final List<ContactPersonalEntity.Sync> syncData) {
    // Nothing is written until subscription, and each subscription inserts the list again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        insertSyncDataSync(syncData);
        return null;
      }
    });
  }

  @Override
  public void insertContactsSync(final List<ContactPersonalEntity> contacts) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The contact adapter issues INSERT OR REPLACE for each entity within this one transaction.
      // The entity's phones are not written here; insertPhonesSync does that.
      __insertionAdapterOfContactPersonalEntity.insert(contacts);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertPhonesSync(final List<ContactPersonalEntity.Phone> phones) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Inserted through the phone adapter inside one transaction, which joins the one of
      // saveContactsSync when called from there.
      __insertionAdapterOfPhone.insert(phones);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updatePhonesSync(final List<ContactPersonalEntity.NormalizedNumberWithoutCountryCode> phones) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The update adapter writes every phone of the list inside this transaction.
      __updateAdapterOfNormalizedNumberWithoutCountryCode.handleMultiple(phones);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteContactsWithStatusSync(final ContactSyncStatus syncStatus) {
    // Like the overrides below, this wraps the base method in a transaction. The success mark is
    // set only after super returns, so an exception in any chunk rolls back every delete done so
    // far.
    database.beginTransaction();
    try {
      super.deleteContactsWithStatusSync(syncStatus);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void saveContactsSync(final List<ContactPersonalEntity> contacts,
      final List<ContactPersonalEntity.Sync> syncData) {
    database.beginTransaction();
    try {
      super.saveContactsSync(contacts, syncData);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void replaceContactsSync(final List<ContactPersonalEntity> contacts,
      final List<ContactPersonalEntity.Sync> syncData, final ContactSyncStatus status) {
    // Its two inner calls open their own transactions, which nest in this one. On Android, a
    // nested transaction that ends without success makes the outer one fail too, so the delete and
    // the save commit together or not at all.
    database.beginTransaction();
    try {
      super.replaceContactsSync(contacts, syncData, status);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updatePhoneSyncStatusSync(final List<String> contactIds,
      final List<ContactPersonalEntity.Sync> syncData) {
    // Wraps the base method, so its delete of old sync rows and its insert of new ones commit
    // together.
    database.beginTransaction();
    try {
      super.updatePhoneSyncStatusSync(contactIds, syncData);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void replacePhoneSyncStatusSync(final ContactSyncStatus status,
      final List<ContactPersonalEntity.Sync> syncEntriesToDelete,
      final List<ContactPersonalEntity.Sync> syncEntriesToSave) {
    // Same wrapping: the deletes by contact id and the insert with the forced status commit
    // together.
    database.beginTransaction();
    try {
      super.replacePhoneSyncStatusSync(status, syncEntriesToDelete, syncEntriesToSave);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updatePhoneNumbers(final IPhoneParser phoneParser, final List<? extends ContactSyncStatus> statuses) {
    // Same wrapping: the phone read and every update work on one state, and a parser failure
    // leaves no phone updated.
    database.beginTransaction();
    try {
      super.updatePhoneNumbers(phoneParser, statuses);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // Appends the prefix, one placeholder per id and the closing parenthesis, then binds the ids
  // from index 1. For example, ids ["a","b"] with the phones prefix give "DELETE FROM
  // contacts_personal_phones WHERE contact_id IN (?,?)". The whole list goes into one statement,
  // and splitting it up is left to callers.
  private void executeWithIds(final String prefix, final List<String> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(prefix);
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final SupportSQLiteStatement _stmt = database.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    for (String _item : ids) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    // The update runs in its own transaction, which joins an outer one when there is one.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // Defers executeWithIds until subscription; each subscription runs the delete again.
  private Completable completableWithIds(final String prefix, final List<String> ids) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        executeWithIds(prefix, ids);
        return null;
      }
    });
  }

  // Runs a shared statement once per subscription. The outer finally releases the acquired
  // statement even when the update throws, so it is ready for the next run.
  private Completable completableOf(final SharedSQLiteStatement statement) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = statement.acquire();
        try {
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return null;
          } finally {
            database.endTransaction();
          }
        } finally {
          statement.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteContactsByIds(final List<String> contactIds) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // All three deletes commit together. Phone and sync rows go before the contact rows, and
        // each executeWithIds transaction nests inside this one.
        database.beginTransaction();
        try {
          executeWithIds("DELETE FROM contacts_personal_phones WHERE contact_id IN (", contactIds);
          executeWithIds("DELETE FROM contacts_personal_sync WHERE contact_id IN (", contactIds);
          executeWithIds("DELETE FROM contacts_personal WHERE local_id IN (", contactIds);
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteSyncDataByContactIds(final List<String> contactIds) {
    return completableWithIds("DELETE FROM contacts_personal_sync WHERE contact_id IN (", contactIds);
  }

  @Override
  public void deleteSyncDataByContactIdsSync(final List<String> contactIds) {
    executeWithIds("DELETE FROM contacts_personal_sync WHERE contact_id IN (", contactIds);
  }

  @Override
  public void deletePhonesByContactIdsSync(final List<String> contactIds) {
    // Bound as one IN list of all given ids; the base class passes at most 900 at a time.
    executeWithIds("DELETE FROM contacts_personal_phones WHERE contact_id IN (", contactIds);
  }

  @Override
  public void deleteContactRowsSync(final List<String> contactIds) {
    executeWithIds("DELETE FROM contacts_personal WHERE local_id IN (", contactIds);
  }

  // Deletes phones and then contact rows in one transaction. Sync rows stay; clearSyncData removes
  // those.
  @Override
  public Completable clearContacts() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        database.beginTransaction();
        try {
          // Runs raw SQL on the writable database instead of a shared statement, inside the
          // transaction begun above.
          database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM contacts_personal_phones");
          database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM contacts_personal");
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable clearSyncData() {
    return completableOf(__preparedStmtOfClearSyncData);
  }

  @Override
  public List<String> getContactIdsBySyncStatusSync(final ContactSyncStatus syncStatus) {
    // The status is bound as its converted long. The ids come back in cursor order, and the cursor
    // and statement are released in finally even on failure.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT contact_id FROM contacts_personal_sync WHERE sync_status = ?", 1);
    _statement.bindLong(1, statusConverter.toDbValue(syncStatus));
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Sized to the row count, so the list need not grow.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The one placeholder is the status to exclude. No sync columns are selected, so queryResponses
  // attaches no sync data to these rows.
  private static final String CONTACTS_NOT_REMOVED = "SELECT * FROM contacts_personal WHERE local_id NOT IN (SELECT contact_id FROM contacts_personal_sync WHERE sync_status = ?)";

  // Selects contacts with their sync row, if any; callers append the WHERE and any LIMIT.
  private static final String SELECT_JOINED = "SELECT * FROM contacts_personal LEFT JOIN contacts_personal_sync ON local_id = contact_id";

  @Override
  public Flowable<List<ContactPersonalEntity>> observeContacts(final ContactSyncStatus removed) {
    // Re-runs the query whenever any of the three tables changes, phones included, because each
    // contact carries its phones. The statement is built anew on every run.
    return RxRoom.createFlowable(database, false, new String[] {"contacts_personal", "contacts_personal_phones", "contacts_personal_sync"}, new Callable<List<ContactPersonalEntity>>() {
      @Override
      public List<ContactPersonalEntity> call() throws Exception {
        return contactsOf(queryResponses(statusQuery(CONTACTS_NOT_REMOVED, removed)));
      }
    });
  }

  @Override
  public Single<List<ContactPersonalEntity>> getContacts(final ContactSyncStatus removed) {
    // Built once here; queryResponses copies it on each run, so the Single can be subscribed more
    // than once.
    final RoomSQLiteQuery _statement = statusQuery(CONTACTS_NOT_REMOVED, removed);
    return RxRoom.createSingle(new Callable<List<ContactPersonalEntity>>() {
      @Override
      public List<ContactPersonalEntity> call() throws Exception {
        return contactsOf(queryResponses(_statement));
      }
    });
  }

  @Override
  public Single<ContactPersonalEntity.Response> getContactById(final String contactId) {
    return singleResponse(SELECT_JOINED + " WHERE local_id = ?", contactId);
  }

  @Override
  public Single<ContactPersonalEntity.Response> getContactByNormalizedNumber(final String normalizedNumber) {
    return singleResponse(SELECT_JOINED + " WHERE local_id IN (SELECT contact_id FROM contacts_personal_phones WHERE normalized_number = ?) LIMIT 1", normalizedNumber);
  }

  @Override
  public Single<ContactPersonalEntity.Response> getContactByNormalizedNumberStartingWith(final String normalizedNumber) {
    // Matches the national column only and, like the other number lookups, keeps just the first
    // row.
    return singleResponse(SELECT_JOINED + " WHERE local_id IN (SELECT contact_id FROM contacts_personal_phones WHERE normalized_number_without_country_code = ?) LIMIT 1", normalizedNumber);
  }

  // For two numbers, the SQL gets two lists of two placeholders, "IN (?,?) OR ... IN (?,?)". The
  // loop binds the same numbers at positions 1-2 and again at 3-4, so the argument count is twice
  // the number count.
  @Override
  public Single<List<ContactPersonalEntity.Response>> getContactsByNormalizedNumbers(final List<String> normalizedNumbers) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(SELECT_JOINED).append(" WHERE local_id IN (SELECT contact_id FROM contacts_personal_phones WHERE normalized_number IN (");
    StringUtil.appendPlaceholders(_stringBuilder, normalizedNumbers.size());
    _stringBuilder.append(") OR normalized_number_without_country_code IN (");
    StringUtil.appendPlaceholders(_stringBuilder, normalizedNumbers.size());
    _stringBuilder.append("))");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 2 * normalizedNumbers.size());
    int _argIndex = 1;
    for (int _pass = 0; _pass < 2; _pass++) {
      for (String _item : normalizedNumbers) {
        _statement.bindString(_argIndex, _item);
        _argIndex++;
      }
    }
    return RxRoom.createSingle(new Callable<List<ContactPersonalEntity.Response>>() {
      @Override
      public List<ContactPersonalEntity.Response> call() throws Exception {
        // Unlike singleResponse, an empty result emits an empty list instead of failing.
        return queryResponses(_statement);
      }
    });
  }

  @Override
  public Single<Integer> countContactsById(final String contactId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM contacts_personal WHERE local_id = ?", 1);
    _statement.bindString(1, contactId);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        return queryInt(_statement);
      }
    });
  }

  @Override
  public Single<List<ContactPersonalEntity.Response>> getContactsBySyncStatus(final ContactSyncStatus syncStatus) {
    final RoomSQLiteQuery _statement = statusQuery(SELECT_JOINED + " WHERE sync_status = ?", syncStatus);
    return RxRoom.createSingle(new Callable<List<ContactPersonalEntity.Response>>() {
      @Override
      public List<ContactPersonalEntity.Response> call() throws Exception {
        return queryResponses(_statement);
      }
    });
  }

  @Override
  public Single<Integer> countContactsBySyncStatuses(final List<? extends ContactSyncStatus> statuses) {
    final RoomSQLiteQuery _statement = statusesQuery("SELECT COUNT(*) FROM contacts_personal_sync WHERE sync_status IN (", statuses);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        return queryInt(_statement);
      }
    });
  }

  // A blocking read with no transaction of its own; updatePhoneNumbers calls it inside its
  // transaction.
  @Override
  public List<ContactPersonalEntity.Phone> getPhonesBySyncStatusesSync(final List<? extends ContactSyncStatus> statuses) {
    // The suffix closes both the IN list and the subquery.
    final RoomSQLiteQuery _query = statusesQuery("SELECT * FROM contacts_personal_phones WHERE contact_id IN (SELECT contact_id FROM contacts_personal_sync WHERE sync_status IN (", statuses, "))");
    final Cursor _cursor = DBUtil.query(database, _query, false, null);
    try {
      return readPhones(_cursor);
    } finally {
      _cursor.close();
      _query.release();
    }
  }

  // Acquires a one-argument query and binds the status as its converted long.
  private RoomSQLiteQuery statusQuery(final String sql, final ContactSyncStatus status) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    _statement.bindLong(1, statusConverter.toDbValue(status));
    return _statement;
  }

  private RoomSQLiteQuery statusesQuery(final String prefix, final List<? extends ContactSyncStatus> statuses) {
    return statusesQuery(prefix, statuses, ")");
  }

  // For example, statuses [A, B] with the prefix of countContactsBySyncStatuses give "...
  // sync_status IN (?,?)", with each status bound as its converted long from index 1.
  private RoomSQLiteQuery statusesQuery(final String prefix, final List<? extends ContactSyncStatus> statuses, final String suffix) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(prefix);
    StringUtil.appendPlaceholders(_stringBuilder, statuses.size());
    _stringBuilder.append(suffix);
    // The argument count equals the status count, matching the placeholders appended above.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), statuses.size());
    int _argIndex = 1;
    for (ContactSyncStatus _item : statuses) {
      _statement.bindLong(_argIndex, statusConverter.toDbValue(_item));
      _argIndex++;
    }
    return _statement;
  }

  private int queryInt(final RoomSQLiteQuery _statement) {
    // Works on a copy, so the Single's own statement stays bound for later subscriptions. An empty
    // cursor or a NULL first column answers 0.
    final RoomSQLiteQuery _query = RoomSQLiteQuery.copyFrom(_statement);
    final Cursor _cursor = DBUtil.query(database, _query, false, null);
    try {
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _query.release();
    }
  }

  // The Single fails with EmptyResultSetException when no row matches; otherwise it emits the
  // first row and ignores any others.
  private Single<ContactPersonalEntity.Response> singleResponse(final String _sql, final String arg) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, arg);
    return RxRoom.createSingle(new Callable<ContactPersonalEntity.Response>() {
      @Override
      public ContactPersonalEntity.Response call() throws Exception {
        // Reads through the full two-stage path, phones included, before checking whether the
        // result is empty.
        final List<ContactPersonalEntity.Response> _rows = queryResponses(_statement);
        if (_rows.isEmpty()) {
          throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
        }
        return _rows.get(0);
      }
    });
  }

  // Keeps only the contact of each response and drops its sync data, for the list reads that don't
  // need it.
  private static List<ContactPersonalEntity> contactsOf(final List<ContactPersonalEntity.Response> responses) {
    final List<ContactPersonalEntity> _result = new ArrayList<ContactPersonalEntity>(responses.size());
    for (ContactPersonalEntity.Response _item : responses) {
      if (_item.getContact() != null) {
        _result.add(_item.getContact());
      }
    }
    return _result;
  }

  /** Reads the contact rows (with their sync row where the query joins it), then their phones. */
  private List<ContactPersonalEntity.Response> queryResponses(final RoomSQLiteQuery _statement) {
    // The contact rows and their phones are read in one transaction, so a write between the two
    // reads cannot pair contacts with phones from a different state.
    database.beginTransaction();
    try {
      final RoomSQLiteQuery _query = RoomSQLiteQuery.copyFrom(_statement);
      final Cursor _cursor = DBUtil.query(database, _query, false, null);
      final Map<String, ContactPersonalEntity.Sync> _syncs = new LinkedHashMap<String, ContactPersonalEntity.Sync>();
      final List<String[]> _rows = new ArrayList<String[]>();
      try {
        // getColumnIndex gives -1 when the query selects no sync_status, as with
        // CONTACTS_NOT_REMOVED. The contact columns below must all be present, or the read throws.
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndex(_cursor, "sync_status");
        final String[] _columns = {"local_id", "server_id", "display_name", "first_name", "last_name", "phonetic_first_name", "phonetic_last_name", "company", "job_title", "note", "location", "url", "emails"};
        final int[] _indexes = new int[_columns.length];
        for (int i = 0; i < _columns.length; i++) {
          _indexes[i] = CursorUtil.getColumnIndexOrThrow(_cursor, _columns[i]);
        }
        while (_cursor.moveToNext()) {
          final String[] _row = new String[_columns.length];
          for (int i = 0; i < _columns.length; i++) {
            // Columns are read as strings into a row array in the order of _columns, which is also
            // the constructor's order below; NULL stays null.
            _row[i] = _cursor.isNull(_indexes[i]) ? null : _cursor.getString(_indexes[i]);
          }
          _rows.add(_row);
          // A contact without a sync row has a NULL sync_status from the LEFT JOIN and gets no
          // entry, so its Response carries a null sync.
          if (_cursorIndexOfSyncStatus != -1 && !_cursor.isNull(_cursorIndexOfSyncStatus)) {
            // The sync row is rebuilt from the contact id and the converted status.
            _syncs.put(_row[0], new ContactPersonalEntity.Sync(_row[0], statusConverter.fromDbValue(_cursor.getLong(_cursorIndexOfSyncStatus))));
          }
        }
      } finally {
        _cursor.close();
        _query.release();
      }
      final List<String> _ids = new ArrayList<String>(_rows.size());
      for (String[] _row : _rows) {
        _ids.add(_row[0]);
      }
      // Phones are loaded only after the contact cursor is closed, for all ids of the result at
      // once.
      final Map<String, List<ContactPersonalEntity.Phone>> _phones = phonesOf(_ids);
      final List<ContactPersonalEntity.Response> _result = new ArrayList<ContactPersonalEntity.Response>(_rows.size());
      for (String[] _row : _rows) {
        // A contact with no phone rows gets an empty list instead of null.
        final List<ContactPersonalEntity.Phone> _contactPhones = _phones.containsKey(_row[0]) ? _phones.get(_row[0]) : Collections.<ContactPersonalEntity.Phone>emptyList();
        // Array positions 0 to 12 map to the constructor in the order of _columns, with the phones
        // last.
        final ContactPersonalEntity _contact = new ContactPersonalEntity(_row[0], _row[1], _row[2], _row[3], _row[4], _row[5], _row[6], _row[7], _row[8], _row[9], _row[10], _row[11], _row[12], _contactPhones);
        _result.add(new ContactPersonalEntity.Response(_contact, _syncs.get(_row[0])));
      }
      // The read-only transaction is still marked successful so it ends normally; endTransaction
      // in finally runs on every path.
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  private Map<String, List<ContactPersonalEntity.Phone>> phonesOf(final List<String> ids) {
    final Map<String, List<ContactPersonalEntity.Phone>> _result = new LinkedHashMap<String, List<ContactPersonalEntity.Phone>>();
    // Steps through the ids 900 at a time to cap the bound arguments per query. For example, 2,000
    // ids take three queries of 900, 900 and 200.
    for (int _from = 0; _from < ids.size(); _from += 900) {
      final List<String> _chunk = ids.subList(_from, Math.min(ids.size(), _from + 900));
      final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("SELECT * FROM contacts_personal_phones WHERE contact_id IN (");
      StringUtil.appendPlaceholders(_stringBuilder, _chunk.size());
      _stringBuilder.append(")");
      // One argument per id of this chunk; the last chunk may be shorter.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _chunk.size());
      int _argIndex = 1;
      for (String _item : _chunk) {
        _statement.bindString(_argIndex, _item);
        _argIndex++;
      }
      final Cursor _cursor = DBUtil.query(database, _statement, false, null);
      try {
        for (ContactPersonalEntity.Phone _phone : readPhones(_cursor)) {
          // Phones are grouped by contact_id, and each list keeps cursor order.
          List<ContactPersonalEntity.Phone> _list = _result.get(_phone.getContactId());
          if (_list == null) {
            _list = new ArrayList<ContactPersonalEntity.Phone>();
            _result.put(_phone.getContactId(), _list);
          }
          _list.add(_phone);
        }
      } finally {
        _cursor.close();
        // Each chunk's cursor and query are released before the next chunk is built.
        _statement.release();
      }
    }
    return _result;
  }

  private static List<ContactPersonalEntity.Phone> readPhones(final Cursor _cursor) {
    // Every phone column is required, or the read throws. is_primary is stored as an integer, and
    // any nonzero value reads as true.
    final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
    final int _cursorIndexOfNormalizedNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_number");
    final int _cursorIndexOfWithoutCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_number_without_country_code");
    final int _cursorIndexOfIsPrimary = CursorUtil.getColumnIndexOrThrow(_cursor, "is_primary");
    final List<ContactPersonalEntity.Phone> _result = new ArrayList<ContactPersonalEntity.Phone>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      _result.add(new ContactPersonalEntity.Phone(
          _cursor.getString(_cursorIndexOfContactId),
          _cursor.getString(_cursorIndexOfType),
          _cursor.getString(_cursorIndexOfNumber),
          _cursor.getString(_cursorIndexOfNormalizedNumber),
          _cursor.getString(_cursorIndexOfWithoutCountryCode),
          _cursor.getInt(_cursorIndexOfIsPrimary) != 0));
    }
    return _result;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are registered; status conversion goes through statusConverter directly.
    return Collections.emptyList();
  }
}
