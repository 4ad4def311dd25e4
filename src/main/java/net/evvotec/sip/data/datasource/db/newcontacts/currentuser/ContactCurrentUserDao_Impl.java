/*
 * Room-backed implementation of ContactCurrentUserDao. Insert and deleteAll return Completables
 * that run one write inside a transaction when subscribed, and getAll returns a Single that reads
 * each row through a cursor. Nothing touches the database until subscription. The insert adapter
 * and the delete statement are built once in the constructor and reused across calls.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.currentuser;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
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
import java.lang.Void;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactCurrentUserDao_Impl implements ContactCurrentUserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ContactCurrentUserEntity> __insertionAdapterOfContactCurrentUserEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ContactCurrentUserDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactCurrentUserEntity = new EntityInsertionAdapter<ContactCurrentUserEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // REPLACE here matches the conflict strategy declared on the interface's insert.
        return "INSERT OR REPLACE INTO `contacts_current_user` (`identity`) VALUES (?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ContactCurrentUserEntity entity) {
        // Index 1 is the only placeholder; identity is bound as a string.
        statement.bindString(1, entity.getIdentity());
      }
    };
    // A shared statement is compiled once and handed out by acquire, so every acquire must be
    // paired with a release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM contacts_current_user";
      }
    };
  }

  @Override
  public Completable insert(final ContactCurrentUserEntity entity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @NonNull
      public Void call() throws Exception {
        // If setTransactionSuccessful is not reached because the insert throws, endTransaction
        // rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfContactCurrentUserEntity.insert(entity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @NonNull
      public Void call() throws Exception {
        // The outer finally returns the statement to the shared pool even when the delete or the
        // transaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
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
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<ContactCurrentUserEntity>> getAll() {
    final String _sql = "SELECT * FROM contacts_current_user";
    // The query has no bind arguments. It is released only when the callable is finalized, not
    // after each run, so resubscribing to the Single reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<ContactCurrentUserEntity>>() {
      @Override
      @NonNull
      public List<ContactCurrentUserEntity> call() throws Exception {
        // The cursor is not copied and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Throws if the result has no identity column.
          final int _cursorIndexOfIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "identity");
          // Sized from the row count; an empty table yields an empty list.
          final List<ContactCurrentUserEntity> _result = new ArrayList<ContactCurrentUserEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new ContactCurrentUserEntity(_cursor.getString(_cursorIndexOfIdentity)));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since the only column is a plain string.
    return Collections.emptyList();
  }
}
