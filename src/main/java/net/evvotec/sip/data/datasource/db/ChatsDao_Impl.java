/*
 * Implements ChatsDao over a RoomDatabase. Each method binds its arguments into a SQLite statement
 * and wraps the work in an RxJava type, so the database is only read or written once the result is
 * subscribed to. The update reuses one prepared statement that lives as long as the DAO, borrowed
 * and returned around each run.
 */
package net.evvotec.sip.data.datasource.db;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.lang.Void;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatsDao_Impl implements ChatsDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfApplyStatusUpdate;

  public ChatsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Prepared once and shared: acquire hands out the compiled statement and release returns it,
    // so every call must release what it acquired.
    this.__preparedStmtOfApplyStatusUpdate = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE chats SET last_displayed_message_timestamp = ? WHERE jid = ? AND last_displayed_message_timestamp < ?";
      }
    };
  }

  @Override
  public Completable applyStatusUpdate(final long timestamp, final String chatJid) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfApplyStatusUpdate.acquire();
        // The timestamp is bound twice, to the SET value and to the WHERE comparison. With 100
        // stored and 150 given, the row moves to 150; with 200 stored, nothing changes.
        _stmt.bindLong(1, timestamp);
        _stmt.bindString(2, chatJid);
        _stmt.bindLong(3, timestamp);
        try {
          // setTransactionSuccessful before endTransaction commits the update; if
          // executeUpdateDelete throws, the transaction ends without it and the Completable fails.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return null;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfApplyStatusUpdate.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Long> getChatInfo(final String chatJid) {
    final String _sql = "SELECT last_displayed_message_timestamp FROM chats WHERE jid = ?";
    // The query is bound once when the Single is built, so every subscription reruns it for the
    // same jid.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, chatJid);
    return RxRoom.createSingle(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // If no chat has this jid, the Single fails with EmptyResultSetException instead of
          // emitting a value.
          if (!_cursor.moveToFirst()) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _cursor.getLong(0);
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Observable<Long> observeChatInfo(final String chatJid) {
    final String _sql = "SELECT COALESCE(unread_count, 0) FROM chats WHERE jid = ?";
    // The callable reruns whenever the chats table changes, each time acquiring and releasing its
    // own query; a missing chat emits 0.
    return RxRoom.createFlowable(__db, false, new String[] {"chats"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, chatJid);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? _cursor.getLong(0) : 0L;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }).toObservable();
  }

  @Override
  public Single<List<String>> getChatsInfo(final List<String> memberJids, final int count) {
    final StringBuilder _sql = StringUtil.newStringBuilder();
    // A chat matches when it has exactly count participant rows and each one is in the list. With
    // members a and b and count 2, a chat of a, b and c fails COUNT, and a chat of a and c fails
    // the SUM.
    _sql.append("SELECT c.jid FROM chats c JOIN chat_participants p ON p.chat_id = c._id GROUP BY c._id HAVING COUNT(*) = ? AND SUM(p.contact_jid IN (");
    StringUtil.appendPlaceholders(_sql, memberJids.size());
    _sql.append(")) = ?");
    // Binds count, then each jid, then count again, so two jids with count 2 bind four arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql.toString(), 2 + memberJids.size());
    int _argIndex = 1;
    _statement.bindLong(_argIndex++, count);
    for (String _item : memberJids) {
      _statement.bindString(_argIndex++, _item);
    }
    _statement.bindLong(_argIndex, count);
    return RxRoom.createSingle(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(_cursor.getString(0));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
