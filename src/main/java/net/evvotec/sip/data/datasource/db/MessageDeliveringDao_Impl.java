/*
 * Room DAO implementation for message_statuses. deleteByMessageId reuses one compiled statement,
 * binds the id, and runs the delete in its own transaction inside a Completable. Nothing touches
 * the database until that Completable is subscribed. getMessageStatus instead queries on the
 * calling thread. It binds a null uid as SQL NULL and maps the first row's column to a
 * MessageStatus by ordinal.
 */
package net.evvotec.sip.data.datasource.db;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.rxjava3.core.Completable;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.lang.Void;
import java.util.concurrent.Callable;
import net.evvotec.sip.data.model.messaging.db.MessageStatus;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDeliveringDao_Impl implements MessageDeliveringDao {
  private final RoomDatabase __db;

  // Compiled once per DAO and handed out by acquire. The release in deleteByMessageId returns it,
  // so the same statement is reused across calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByMessageId;

  public MessageDeliveringDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfDeleteByMessageId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM message_statuses WHERE server_message_id = ?";
      }
    };
  }

  @Override
  public Completable deleteByMessageId(final String messageId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMessageId.acquire();
        _stmt.bindString(1, messageId);
        try {
          // The delete runs in its own transaction. setTransactionSuccessful must run before
          // endTransaction, otherwise the delete is rolled back.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return null;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // This sits in the outer finally, so the shared statement is returned even if the
          // transaction code throws.
          __preparedStmtOfDeleteByMessageId.release(_stmt);
        }
      }
    });
  }

  @Override
  public MessageStatus getMessageStatus(final String chatJid, final String messageUid, final long timestamp) {
    final String _sql = "SELECT message_status FROM message_statuses WHERE chat_id = (SELECT _id FROM chats WHERE jid = ?) AND server_message_id = ? AND status_timestamp <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindString(1, chatJid);
    // In SQL, = NULL is never true, so a null uid matches no row and the method returns null.
    if (messageUid == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, messageUid);
    }
    _statement.bindLong(3, timestamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // message_status holds the enum's ordinal.
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? MessageStatus.values()[_cursor.getInt(0)] : null;
    } finally {
      _cursor.close();
      // Returns the query object to Room's pool, so _statement must not be used after this.
      _statement.release();
    }
  }
}
