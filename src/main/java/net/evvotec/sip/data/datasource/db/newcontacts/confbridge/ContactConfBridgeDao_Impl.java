/*
 * Room's implementation of ContactConfBridgeDao over the contacts_conf_bridges and
 * contacts_conf_bridges_sync tables. Writes go through two insertion adapters or shared DELETE
 * statements, each in its own transaction, while the @Transaction methods wrap the base class
 * bodies so that their nested calls commit as one. Reads bind a RoomSQLiteQuery once and pass it
 * to queryResponses or queryLong, which run a copy each time a Single or Flowable is subscribed.
 * Each Response is built from the bridge columns and, where they are present, the sync columns.
 * Sync status is written and read as the enum's ordinal through ContactSyncStatusConverter.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.confbridge;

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
import java.lang.Boolean;
import java.lang.Class;
import java.lang.Integer;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.lang.Void;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus;
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatusConverter;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactConfBridgeDao_Impl extends ContactConfBridgeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ContactConfBridgeEntity> __insertionAdapterOfContactConfBridgeEntity;

  private final EntityInsertionAdapter<ContactConfBridgeEntity.Sync> __insertionAdapterOfSync;

  // Stores a status as its ordinal, for example SYNCED as 0 and FAILED_NOT_SYNCED as 4, so the
  // stored values depend on the order of the enum entries.
  private final ContactSyncStatusConverter __contactSyncStatusConverter = new ContactSyncStatusConverter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteContactsWithStatusSync;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSyncDataWithStatusSync;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllContacts;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSyncData;

  public ContactConfBridgeDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactConfBridgeEntity = new EntityInsertionAdapter<ContactConfBridgeEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE overwrites a bridge that has the same key. Placeholder order follows the
        // column list, from id first to domain ninth.
        return "INSERT OR REPLACE INTO `contacts_conf_bridges` (`id`,`display_name`,`number`,`normalized_number`,`normalized_number_without_country_code`,`code`,`host_id`,`description`,`domain`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ContactConfBridgeEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getDisplayName());
        statement.bindString(3, entity.getNumber());
        statement.bindString(4, entity.getNormalizedNumber());
        statement.bindString(5, entity.getNormalizedNumberWithoutCountryCode());
        statement.bindString(6, entity.getCode());
        // host_id and domain are nullable and are bound as NULL when absent; the other seven
        // columns are bound as text directly.
        if (entity.getHostId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getHostId());
        }
        statement.bindString(8, entity.getDescription());
        if (entity.getDomain() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDomain());
        }
      }
    };
    this.__insertionAdapterOfSync = new EntityInsertionAdapter<ContactConfBridgeEntity.Sync>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `contacts_conf_bridges_sync` (`contact_id`,`sync_status`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ContactConfBridgeEntity.Sync entity) {
        statement.bindString(1, entity.getContactId());
        // The status is bound as its ordinal, the same form that the DELETE and SELECT statements
        // below compare against.
        statement.bindLong(2, __contactSyncStatusConverter.toDbValue(entity.getStatus()));
      }
    };
    this.__preparedStmtOfDeleteContactsWithStatusSync = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The subquery reads the sync table, so this statement removes nothing once the matching
        // sync rows are gone.
        return "DELETE FROM contacts_conf_bridges WHERE id IN (SELECT contact_id FROM contacts_conf_bridges_sync WHERE sync_status = ?)";
      }
    };
    this.__preparedStmtOfDeleteSyncDataWithStatusSync = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM contacts_conf_bridges_sync WHERE sync_status = ?";
      }
    };
    this.__preparedStmtOfDeleteAllContacts = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM contacts_conf_bridges";
      }
    };
    this.__preparedStmtOfDeleteAllSyncData = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM contacts_conf_bridges_sync";
      }
    };
  }

  @Override
  public void insertContactsSync(final List<ContactConfBridgeEntity> contacts) {
    // The batch is inserted in one transaction. When called from replaceContacts or updateContacts
    // it nests inside the outer transaction, so a failure here rolls back the whole outer
    // operation.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfContactConfBridgeEntity.insert(contacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSyncDataSync(final List<ContactConfBridgeEntity.Sync> syncData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSync.insert(syncData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable insertSyncData(final List<ContactConfBridgeEntity.Sync> syncData) {
    // fromCallable defers the insert until the Completable is subscribed, and reports any
    // exception as the Completable's error.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @NonNull
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSync.insert(syncData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void replaceContacts(final List<ContactConfBridgeEntity> contacts,
      final List<ContactConfBridgeEntity.Sync> syncData, final ContactSyncStatus status) {
    __db.beginTransaction();
    try {
      // The base class body runs between begin and end, and commits only if it returns normally,
      // so its deletes and inserts are kept or dropped together.
      super.replaceContacts(contacts, syncData, status);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateContacts(final List<ContactConfBridgeEntity> contacts,
      final List<ContactConfBridgeEntity.Sync> syncData) {
    __db.beginTransaction();
    try {
      super.updateContacts(contacts, syncData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void normalizePhoneNumbers(final Function1<? super String, String> normalize) {
    __db.beginTransaction();
    try {
      // Reading every bridge and rewriting it commit together; if normalize throws, every row
      // keeps its old value.
      super.normalizePhoneNumbers(normalize);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteContactsWithStatusSync(final ContactSyncStatus syncStatus) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement and binds the status ordinal before the try, then releases the
    // statement in the outer finally even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteContactsWithStatusSync.acquire();
    _stmt.bindLong(1, __contactSyncStatusConverter.toDbValue(syncStatus));
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteContactsWithStatusSync.release(_stmt);
    }
  }

  @Override
  public void deleteSyncDataWithStatusSync(final ContactSyncStatus syncStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSyncDataWithStatusSync.acquire();
    _stmt.bindLong(1, __contactSyncStatusConverter.toDbValue(syncStatus));
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteSyncDataWithStatusSync.release(_stmt);
    }
  }

  @Override
  public Completable deleteAllContacts() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @NonNull
      public Void call() throws Exception {
        // The statement is acquired inside call, so nothing is taken until the Completable is
        // subscribed, and every run releases it afterwards.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllContacts.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return null;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllContacts.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteAllSyncData() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @NonNull
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSyncData.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return null;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllSyncData.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable removeSyncDataByIds(final List<String> contactIds) {
    // deleteByIds removes the sync rows for the given contact ids.
    return deleteByIds("DELETE FROM contacts_conf_bridges_sync WHERE contact_id IN (", contactIds);
  }

  @Override
  public Completable removeContactsByIds(final List<String> contactIds) {
    return deleteByIds("DELETE FROM contacts_conf_bridges WHERE id IN (", contactIds);
  }

  // Appends one placeholder per id and a closing parenthesis, and binds the ids 1 to n in list
  // order; two ids give "…IN (?,?)". The statement is compiled inside call, so its placeholder
  // count matches the list's size when the Completable runs.
  private Completable deleteByIds(final String prefix, final List<String> ids) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @NonNull
      public Void call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append(prefix);
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
        int _argIndex = 1;
        for (String _item : ids) {
          _stmt.bindString(_argIndex, _item);
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Boolean> hasContacts() {
    // The query is acquired once here. Each subscription runs a copy through queryLong, so the
    // Single can be subscribed more than once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM contacts_conf_bridges)", 0);
    return RxRoom.createSingle(new Callable<Boolean>() {
      @Override
      @NonNull
      public Boolean call() throws Exception {
        // EXISTS gives 1 or 0, so any non-zero value means at least one bridge is stored.
        return queryLong(_statement) != 0;
      }
    });
  }

  @Override
  public Single<Integer> countBySyncStatuses(final List<? extends ContactSyncStatus> statuses) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT COUNT(*) FROM contacts_conf_bridges_sync WHERE sync_status IN (");
    StringUtil.appendPlaceholders(_stringBuilder, statuses.size());
    _stringBuilder.append(")");
    // One placeholder per status, each bound to its ordinal. notSyncedStatuses gives "IN
    // (?,?,?,?)", bound to 1, 2, 3 and 4.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), statuses.size());
    int _argIndex = 1;
    for (ContactSyncStatus _item : statuses) {
      _statement.bindLong(_argIndex, __contactSyncStatusConverter.toDbValue(_item));
      _argIndex++;
    }
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        return (int) queryLong(_statement);
      }
    });
  }

  @Override
  public Single<Integer> countContactsById(final String contactId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM contacts_conf_bridges WHERE id = ?", 1);
    _statement.bindString(1, contactId);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        return (int) queryLong(_statement);
      }
    });
  }

  // Runs a copy of the query, so the original keeps its SQL and bindings for later runs. An empty
  // result or a NULL first column gives 0.
  private long queryLong(final RoomSQLiteQuery _statement) {
    final RoomSQLiteQuery _query = RoomSQLiteQuery.copyFrom(_statement);
    final Cursor _cursor = DBUtil.query(__db, _query, false, null);
    try {
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getLong(0) : 0L;
    } finally {
      _cursor.close();
      _query.release();
    }
  }

  // SELECT * returns the columns of both tables in each row. A bridge without a sync row has NULL
  // in contact_id and sync_status.
  private static final String SELECT_JOINED = "SELECT * FROM contacts_conf_bridges LEFT JOIN contacts_conf_bridges_sync ON id = contact_id";

  @Override
  public Flowable<List<ContactConfBridgeEntity.Response>> observeContacts() {
    final String _sql = SELECT_JOINED;
    // Both table names are watched, so a change to either the bridges or the sync rows makes Room
    // query again and emit a new list.
    return RxRoom.createFlowable(__db, false, new String[] {"contacts_conf_bridges", "contacts_conf_bridges_sync"}, new Callable<List<ContactConfBridgeEntity.Response>>() {
      @Override
      @NonNull
      public List<ContactConfBridgeEntity.Response> call() throws Exception {
        return queryResponses(RoomSQLiteQuery.acquire(_sql, 0));
      }
    });
  }

  @Override
  public Single<ContactConfBridgeEntity.Response> getContactById(final String contactId) {
    return singleResponse(SELECT_JOINED + " WHERE id = ?", contactId);
  }

  @Override
  public Single<ContactConfBridgeEntity.Response> getContactByNormalizedNumber(final String normalizedNumber) {
    return singleResponse(SELECT_JOINED + " WHERE normalized_number = ? LIMIT 1", normalizedNumber);
  }

  @Override
  public Single<ContactConfBridgeEntity.Response> getLocalContactByNormalizedNumber(final String normalizedNumber) {
    return singleResponse(SELECT_JOINED + " WHERE normalized_number_without_country_code = ? LIMIT 1", normalizedNumber);
  }

  @Override
  public Single<ContactConfBridgeEntity.Response> getContactByNormalizedNumberAndDomain(final String normalizedNumber, final String domain) {
    // The arguments bind in order: the number to the first placeholder and the domain to the
    // second.
    return singleResponse(SELECT_JOINED + " WHERE normalized_number = ? AND domain = ? LIMIT 1", normalizedNumber, domain);
  }

  @Override
  public Single<ContactConfBridgeEntity.Response> getLocalContactByNormalizedNumberAndDomain(final String normalizedNumber, final String domain) {
    return singleResponse(SELECT_JOINED + " WHERE normalized_number_without_country_code = ? AND domain = ? LIMIT 1", normalizedNumber, domain);
  }

  @Override
  public Single<List<ContactConfBridgeEntity.Response>> getContactsByNormalizedNumbers(final List<String> normalizedNumbers) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(SELECT_JOINED).append(" WHERE normalized_number IN (");
    StringUtil.appendPlaceholders(_stringBuilder, normalizedNumbers.size());
    _stringBuilder.append(") OR normalized_number_without_country_code IN (");
    StringUtil.appendPlaceholders(_stringBuilder, normalizedNumbers.size());
    _stringBuilder.append(")");
    // The list is bound twice, once for each IN clause. ["123", "456"] gives four arguments: 1 and
    // 3 are bound to "123", and 2 and 4 to "456".
    final int _argCount = 2 * normalizedNumbers.size();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
    int _argIndex = 1;
    for (int _pass = 0; _pass < 2; _pass++) {
      for (String _item : normalizedNumbers) {
        _statement.bindString(_argIndex, _item);
        _argIndex++;
      }
    }
    return RxRoom.createSingle(new Callable<List<ContactConfBridgeEntity.Response>>() {
      @Override
      @NonNull
      public List<ContactConfBridgeEntity.Response> call() throws Exception {
        return queryResponses(_statement);
      }
    });
  }

  @Override
  public Single<List<ContactConfBridgeEntity.Response>> getContactsBySyncStatus(final ContactSyncStatus syncStatus) {
    // The join starts from the sync side, so a sync row whose bridge is gone still appears, with a
    // NULL id and therefore no contact in its Response.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM contacts_conf_bridges_sync LEFT JOIN contacts_conf_bridges ON id = contact_id WHERE sync_status = ?", 1);
    _statement.bindLong(1, __contactSyncStatusConverter.toDbValue(syncStatus));
    return RxRoom.createSingle(new Callable<List<ContactConfBridgeEntity.Response>>() {
      @Override
      @NonNull
      public List<ContactConfBridgeEntity.Response> call() throws Exception {
        return queryResponses(_statement);
      }
    });
  }

  @Override
  public List<ContactConfBridgeEntity> getAllContactsSync() {
    // Only the bridge table is read, so the sync columns are absent and queryResponses builds no
    // sync part. Every row carries an id, so every Response has a contact to unwrap.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM contacts_conf_bridges", 0);
    __db.assertNotSuspendingTransaction();
    final List<ContactConfBridgeEntity.Response> _responses = queryResponses(_statement);
    final List<ContactConfBridgeEntity> _result = new ArrayList<ContactConfBridgeEntity>(_responses.size());
    for (ContactConfBridgeEntity.Response _item : _responses) {
      _result.add(_item.getContact());
    }
    return _result;
  }

  // Binds the varargs once, in order, to placeholders 1 to n; each subscription then queries a
  // copy of that statement.
  private Single<ContactConfBridgeEntity.Response> singleResponse(final String _sql, final String... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, args.length);
    for (int i = 0; i < args.length; i++) {
      _statement.bindString(i + 1, args[i]);
    }
    return RxRoom.createSingle(new Callable<ContactConfBridgeEntity.Response>() {
      @Override
      @NonNull
      public ContactConfBridgeEntity.Response call() throws Exception {
        final List<ContactConfBridgeEntity.Response> _rows = queryResponses(_statement);
        if (_rows.isEmpty()) {
          // A Single needs a value, so a missing match is reported as an EmptyResultSetException
          // that carries the SQL. Any rows after the first are ignored.
          throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
        }
        return _rows.get(0);
      }
    });
  }

  private List<ContactConfBridgeEntity.Response> queryResponses(final RoomSQLiteQuery _statement) {
    final RoomSQLiteQuery _query = RoomSQLiteQuery.copyFrom(_statement);
    final Cursor _cursor = DBUtil.query(__db, _query, false, null);
    try {
      // getColumnIndex gives -1 for an absent column, and contact_id and sync_status are absent
      // when only the bridge table is read. The other bridge columns must be present, or
      // getColumnIndexOrThrow throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfNormalizedNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_number");
      final int _cursorIndexOfNormalizedNumberWithoutCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_number_without_country_code");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfHostId = CursorUtil.getColumnIndexOrThrow(_cursor, "host_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndex(_cursor, "contact_id");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndex(_cursor, "sync_status");
      final List<ContactConfBridgeEntity.Response> _result = new ArrayList<ContactConfBridgeEntity.Response>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        ContactConfBridgeEntity _contact = null;
        // A NULL id means the sync row had no matching bridge, so the Response carries no contact.
        if (!_cursor.isNull(_cursorIndexOfId)) {
          _contact = new ContactConfBridgeEntity(
              _cursor.getString(_cursorIndexOfId),
              _cursor.getString(_cursorIndexOfDisplayName),
              _cursor.getString(_cursorIndexOfNumber),
              _cursor.getString(_cursorIndexOfNormalizedNumber),
              _cursor.getString(_cursorIndexOfNormalizedNumberWithoutCountryCode),
              _cursor.getString(_cursorIndexOfCode),
              _cursor.isNull(_cursorIndexOfHostId) ? null : _cursor.getString(_cursorIndexOfHostId),
              _cursor.getString(_cursorIndexOfDescription),
              _cursor.isNull(_cursorIndexOfDomain) ? null : _cursor.getString(_cursorIndexOfDomain));
        }
        ContactConfBridgeEntity.Sync _sync = null;
        // A sync part is built only when the sync columns were selected and the row joined one;
        // fromDbValue turns the stored ordinal back into a status.
        if (_cursorIndexOfContactId != -1 && !_cursor.isNull(_cursorIndexOfContactId)) {
          _sync = new ContactConfBridgeEntity.Sync(_cursor.getString(_cursorIndexOfContactId),
              __contactSyncStatusConverter.fromDbValue(_cursor.getLong(_cursorIndexOfSyncStatus)));
        }
        _result.add(new ContactConfBridgeEntity.Response(_contact, _sync));
      }
      return _result;
    } finally {
      // Only the copy made for this run is released here, so the caller's statement stays usable
      // for later subscriptions.
      _cursor.close();
      _query.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Room supplies no converter classes here; this class creates its status converter itself.
    return Collections.emptyList();
  }
}
