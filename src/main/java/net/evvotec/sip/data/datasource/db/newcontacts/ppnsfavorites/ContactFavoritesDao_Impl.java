/*
 * Implements ContactFavoritesDao over Room, and also provides static helpers that
 * ContactPPNsDao_Impl calls. Writes go either through Room's insertion and update adapters inside
 * a transaction, or through execute, which expands an IN list into one placeholder per id. Reads
 * build a pooled statement, directly or through statusesQuery, and hand it to query or queryInt,
 * which close the cursor and release the statement. Sync status is written and read as the enum's
 * ordinal, so the order of the SyncStatus constants is part of the stored data. The Rx methods do
 * nothing until they are subscribed.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactFavoritesDao_Impl implements ContactFavoritesDao {
  // The database on which every statement and transaction here runs.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ContactFavoritesEntity> __insertionAdapterOfContactFavoritesEntity;

  private final EntityDeletionOrUpdateAdapter<ContactFavoritesEntity> __updateAdapterOfContactFavoritesEntity;

  public ContactFavoritesDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds contact_id, favorite_type and the status ordinal in column order. INSERT OR REPLACE
    // deletes a conflicting row before inserting the new one.
    this.__insertionAdapterOfContactFavoritesEntity = new EntityInsertionAdapter<ContactFavoritesEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `contacts_favorites` (`contact_id`,`favorite_type`,`status`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ContactFavoritesEntity entity) {
        statement.bindString(1, entity.getContactId());
        statement.bindString(2, entity.getFavoriteType());
        statement.bindLong(3, entity.getStatus().ordinal());
      }
    };
    // Matches rows on contact_id and sets contact_id to that same value, so an update can change
    // only the type and the status.
    this.__updateAdapterOfContactFavoritesEntity = new EntityDeletionOrUpdateAdapter<ContactFavoritesEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `contacts_favorites` SET `contact_id` = ?,`favorite_type` = ?,`status` = ? WHERE `contact_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ContactFavoritesEntity entity) {
        statement.bindString(1, entity.getContactId());
        statement.bindString(2, entity.getFavoriteType());
        statement.bindLong(3, entity.getStatus().ordinal());
        statement.bindString(4, entity.getContactId());
      }
    };
  }

  @Override
  public Completable insertFavorite(final ContactFavoritesEntity favorite) {
    // fromCallable defers the insert until subscription. The transaction commits only if
    // setTransactionSuccessful is reached, so an exception rolls it back and reaches the
    // Completable as an error.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfContactFavoritesEntity.insert(favorite);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable updateFavorites(final List<ContactFavoritesEntity> favorites) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the update once for each entity. An entity whose contact_id has no row changes
          // nothing, and a failure on any entity rolls back all of them.
          __updateAdapterOfContactFavoritesEntity.handleMultiple(favorites);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<ContactFavoritesEntity> getFavorite(final String contactId) {
    // Emits the first matching row; when there is none, the Single fails with
    // EmptyResultSetException.
    return RxRoom.createSingle(new Callable<ContactFavoritesEntity>() {
      @Override
      public ContactFavoritesEntity call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM contacts_favorites WHERE contact_id = ?", 1);
        _statement.bindString(1, contactId);
        final List<ContactFavoritesEntity> _rows = query(__db, _statement);
        if (_rows.isEmpty()) {
          throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
        }
        return _rows.get(0);
      }
    });
  }

  @Override
  public Completable deleteFavorite(final String contactId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Reuses the IN-list helper with a one-element list, which gives "... IN (?)".
        execute(__db, "DELETE FROM contacts_favorites WHERE contact_id IN (", Collections.singletonList(contactId), null);
        return null;
      }
    });
  }

  @Override
  public void deleteFavorites(final List<String> contactIds) {
    // Runs at once on the calling thread. An empty list gives "IN ()", which SQLite accepts and
    // which deletes nothing.
    execute(__db, "DELETE FROM contacts_favorites WHERE contact_id IN (", contactIds, null);
  }

  @Override
  public Completable updateSyncStatus(final List<String> contactIds, final SyncStatus state) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The status is bound first because its placeholder comes before the IN list. For ids [a,
        // b] the SQL is "SET status = ? WHERE contact_id IN (?,?)", with the ordinal at 1, a at 2
        // and b at 3.
        execute(__db, "UPDATE contacts_favorites SET status = ? WHERE contact_id IN (", contactIds, state);
        return null;
      }
    });
  }

  @Override
  public Single<Integer> countFavoritesByStatuses(final List<? extends SyncStatus> statuses) {
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // An empty status list builds "IN ()", and the count is then 0.
        return queryInt(__db, statusesQuery("SELECT COUNT(*) FROM contacts_favorites WHERE status IN (", statuses, ")"));
      }
    });
  }

  @Override
  public Single<List<ContactFavoritesEntity>> getFavoritesByStatuses(final List<? extends SyncStatus> statuses) {
    return RxRoom.createSingle(new Callable<List<ContactFavoritesEntity>>() {
      @Override
      public List<ContactFavoritesEntity> call() throws Exception {
        return query(__db, statusesQuery("SELECT * FROM contacts_favorites WHERE status IN (", statuses, ")"));
      }
    });
  }

  @Override
  public Single<List<ContactFavoritesEntity>> getADContactFavorites() {
    return RxRoom.createSingle(new Callable<List<ContactFavoritesEntity>>() {
      @Override
      public List<ContactFavoritesEntity> call() throws Exception {
        // LIKE with 'privateContact.%' excludes every type that starts with that prefix; SQLite's
        // LIKE ignores ASCII case.
        return query(__db, RoomSQLiteQuery.acquire("SELECT * FROM contacts_favorites WHERE favorite_type NOT LIKE 'privateContact.%'", 0));
      }
    });
  }

  /** A query with one placeholder per status, the statuses bound by ordinal. */
  static RoomSQLiteQuery statusesQuery(final String prefix, final List<? extends SyncStatus> statuses, final String suffix) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(prefix);
    StringUtil.appendPlaceholders(_stringBuilder, statuses.size());
    _stringBuilder.append(suffix);
    // The pooled statement is acquired with one argument per status, and the caller must hand it
    // to query or queryInt, which release it. For [A, B] the SQL is "... IN (?,?)", bound to
    // A.ordinal() and B.ordinal().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), statuses.size());
    int _argIndex = 1;
    for (SyncStatus _item : statuses) {
      _statement.bindLong(_argIndex, _item.ordinal());
      _argIndex++;
    }
    return _statement;
  }

  /** Runs prefix + placeholders + ")" over the ids, the status (when given) bound first. */
  static void execute(final RoomDatabase db, final String prefix, final List<String> ids, final SyncStatus state) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(prefix);
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    // Compiled only after the placeholder count is fixed by ids.size(), so the binds below fill
    // every placeholder.
    final SupportSQLiteStatement _stmt = db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    if (state != null) {
      _stmt.bindLong(_argIndex, state.ordinal());
      _argIndex++;
    }
    for (String _item : ids) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    // Each call opens its own transaction. Inside deletePPNs this transaction nests in the
    // caller's, and the outer one commits only if every nested one was marked successful.
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  static int queryInt(final RoomDatabase db, final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // No row, or a NULL in the first column, gives 0 instead of failing.
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : 0;
    } finally {
      // The finally block closes the cursor and returns the pooled statement even when reading
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  private static List<ContactFavoritesEntity> query(final RoomDatabase db, final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Columns are looked up by name once, and a missing column throws before any row is read.
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
      final int _cursorIndexOfFavoriteType = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<ContactFavoritesEntity> _result = new ArrayList<ContactFavoritesEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // A stored status outside the enum's range throws ArrayIndexOutOfBoundsException here.
        _result.add(new ContactFavoritesEntity(_cursor.getString(_cursorIndexOfContactId),
            _cursor.getString(_cursorIndexOfFavoriteType),
            SyncStatus.values()[_cursor.getInt(_cursorIndexOfStatus)]));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
