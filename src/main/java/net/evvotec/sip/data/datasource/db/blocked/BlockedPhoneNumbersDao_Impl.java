/*
 * Room-backed implementation of the blocked-number DAO: each write runs one prepared statement
 * inside a database transaction and is wrapped in a Completable, and each read binds its
 * parameters and turns the cursor rows into entities through the shared readList helper. One-shot
 * reads bind a single statement when the method is called and reuse it on every subscription.
 * Observing reads use RxRoom.createFlowable on the blocked_phone_numbers table, so the query runs
 * again after every change to that table. Scope and type are stored as the enum constant's name
 * through the private switch converters at the end of the class.
 */
package net.evvotec.sip.data.datasource.db.blocked;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.lang.Void;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BlockedPhoneNumbersDao_Impl implements BlockedPhoneNumbersDao {
  private final RoomDatabase __db;

  // Every insert goes through this adapter, so insert and insertAll both replace an existing row
  // that has the same phone_number.
  private final EntityInsertionAdapter<BlockedPhoneNumberDbEntity> __insertionAdapterOfBlockedPhoneNumberDbEntity;

  private final EntityDeletionOrUpdateAdapter<BlockedPhoneNumberDbEntity> __deletionAdapterOfBlockedPhoneNumberDbEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BlockedPhoneNumbersDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBlockedPhoneNumberDbEntity = new EntityInsertionAdapter<BlockedPhoneNumberDbEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `blocked_phone_numbers` (`phone_number`,`scope`,`type`) VALUES (?,?,?)";
      }

      // Null scope or type is stored as SQL NULL. Otherwise the enum constant's name is stored,
      // not the enum's value field: ORGANIZATION is stored as "ORGANIZATION", not "organization".
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BlockedPhoneNumberDbEntity entity) {
        statement.bindString(1, entity.getPhoneNumber());
        if (entity.getScope() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, __BlockedPhoneNumberScopeEntity_enumToString(entity.getScope()));
        }
        if (entity.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, __BlockedPhoneNumberTypeEntity_enumToString(entity.getType()));
        }
      }
    };
    this.__deletionAdapterOfBlockedPhoneNumberDbEntity = new EntityDeletionOrUpdateAdapter<BlockedPhoneNumberDbEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `blocked_phone_numbers` WHERE `phone_number` = ?";
      }

      // Only the primary key is bound, so a row is deleted whatever its scope and type are. An
      // entity with no row in the table deletes nothing and completes normally.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BlockedPhoneNumberDbEntity entity) {
        statement.bindString(1, entity.getPhoneNumber());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM blocked_phone_numbers";
      }
    };
  }

  @Override
  public Completable insert(final BlockedPhoneNumberDbEntity entity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // setTransactionSuccessful is reached only if the insert does not throw. On an exception,
        // endTransaction rolls the write back and the Completable errors.
        __db.beginTransaction();
        try {
          __insertionAdapterOfBlockedPhoneNumberDbEntity.insert(entity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertAll(final List<BlockedPhoneNumberDbEntity> entities) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list goes in one transaction, so if any row fails, none of the rows are
          // kept.
          __insertionAdapterOfBlockedPhoneNumberDbEntity.insert(entities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final BlockedPhoneNumberDbEntity entity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfBlockedPhoneNumberDbEntity.handle(entity);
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
      public Void call() throws Exception {
        // The shared statement is released in the outer finally, so it goes back to the pool even
        // when the delete or the transaction throws.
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
  public Single<List<BlockedPhoneNumberDbEntity>> getAll() {
    final String _sql = "SELECT * FROM blocked_phone_numbers";
    // The statement is acquired and bound once, when the method is called, and is reused by every
    // subscription to the Single. This is why readList is called with release set to false here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<BlockedPhoneNumberDbEntity>>() {
      @Override
      public List<BlockedPhoneNumberDbEntity> call() throws Exception {
        return readList(_statement, false);
      }
    });
  }

  @Override
  public Observable<List<BlockedPhoneNumberDbEntity>> observeAll() {
    final String _sql = "SELECT * FROM blocked_phone_numbers";
    return RxRoom.createFlowable(__db, false, new String[] {"blocked_phone_numbers"}, new Callable<List<BlockedPhoneNumberDbEntity>>() {
      @Override
      public List<BlockedPhoneNumberDbEntity> call() throws Exception {
        // A fresh statement is acquired for each run, because the callable runs again after every
        // table change. Release is true so each of these statements goes back to the pool after
        // use.
        return readList(RoomSQLiteQuery.acquire(_sql, 0), true);
      }
    }).toObservable();
  }

  @Override
  public Single<BlockedPhoneNumberDbEntity> getByNumber(final String phoneNumber) {
    final String _sql = "SELECT * FROM blocked_phone_numbers WHERE phone_number = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, phoneNumber);
    return RxRoom.createSingle(new Callable<BlockedPhoneNumberDbEntity>() {
      @Override
      public BlockedPhoneNumberDbEntity call() throws Exception {
        // phone_number is the primary key, so the list holds at most one row, and get(0) is the
        // only possible match.
        final List<BlockedPhoneNumberDbEntity> _list = readList(_statement, false);
        if (_list.isEmpty()) {
          throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
        }
        return _list.get(0);
      }
    });
  }

  @Override
  public Observable<BlockedPhoneNumberDbEntity> observeByNumber(final String phoneNumber) {
    final String _sql = "SELECT * FROM blocked_phone_numbers WHERE phone_number = ?";
    return RxRoom.createFlowable(__db, false, new String[] {"blocked_phone_numbers"}, new Callable<BlockedPhoneNumberDbEntity>() {
      @Override
      public BlockedPhoneNumberDbEntity call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, phoneNumber);
        final List<BlockedPhoneNumberDbEntity> _list = readList(_statement, true);
        // Null stands for "not blocked" and is returned in place of an exception. Throwing here
        // would end the observable stream instead of letting it wait for the number to be added.
        return _list.isEmpty() ? null : _list.get(0);
      }
    }).toObservable();
  }

  @Override
  public Single<List<BlockedPhoneNumberDbEntity>> search(final String searchString) {
    // The search string is bound as a parameter and wrapped in % on both sides in SQL. For
    // example, "123" matches "+491234". An empty string matches every row, and any % or _ inside
    // the search string also act as LIKE wildcards.
    final String _sql = "SELECT * FROM blocked_phone_numbers WHERE phone_number LIKE '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, searchString);
    return RxRoom.createSingle(new Callable<List<BlockedPhoneNumberDbEntity>>() {
      @Override
      public List<BlockedPhoneNumberDbEntity> call() throws Exception {
        return readList(_statement, false);
      }
    });
  }

  /** Reads every row; the statement is released when [release] is set (one-shot queries keep it for the Single). */
  private List<BlockedPhoneNumberDbEntity> readList(final RoomSQLiteQuery _statement, final boolean release) {
    // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow fails the
    // query if a column is missing, so rows are never read from the wrong position.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
      final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // The list is sized from the row count. An empty table gives an empty list, not null.
      final List<BlockedPhoneNumberDbEntity> _result = new ArrayList<BlockedPhoneNumberDbEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        final BlockedPhoneNumberScopeEntity _tmpScope = _cursor.isNull(_cursorIndexOfScope)
            ? null : __BlockedPhoneNumberScopeEntity_stringToEnum(_cursor.getString(_cursorIndexOfScope));
        final BlockedPhoneNumberTypeEntity _tmpType = _cursor.isNull(_cursorIndexOfType)
            ? null : __BlockedPhoneNumberTypeEntity_stringToEnum(_cursor.getString(_cursorIndexOfType));
        _result.add(new BlockedPhoneNumberDbEntity(_tmpPhoneNumber, _tmpScope, _tmpType));
      }
      return _result;
    } finally {
      // The cursor is always closed, even when mapping a row throws.
      _cursor.close();
      if (release) {
        _statement.release();
      }
    }
  }

  // The list is empty because the enum columns are converted by this class's own switch methods,
  // not by type converters.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private String __BlockedPhoneNumberScopeEntity_enumToString(@NonNull final BlockedPhoneNumberScopeEntity _value) {
    switch (_value) {
      case USER: return "USER";
      case ORGANIZATION: return "ORGANIZATION";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  private String __BlockedPhoneNumberTypeEntity_enumToString(@NonNull final BlockedPhoneNumberTypeEntity _value) {
    switch (_value) {
      case FULL: return "FULL";
      case VOICEMAIL: return "VOICEMAIL";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Only the exact constant names written by the insert adapter are accepted. Any other text, such
  // as "user", throws, and that fails the whole read.
  private BlockedPhoneNumberScopeEntity __BlockedPhoneNumberScopeEntity_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "USER": return BlockedPhoneNumberScopeEntity.USER;
      case "ORGANIZATION": return BlockedPhoneNumberScopeEntity.ORGANIZATION;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  private BlockedPhoneNumberTypeEntity __BlockedPhoneNumberTypeEntity_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "FULL": return BlockedPhoneNumberTypeEntity.FULL;
      case "VOICEMAIL": return BlockedPhoneNumberTypeEntity.VOICEMAIL;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
