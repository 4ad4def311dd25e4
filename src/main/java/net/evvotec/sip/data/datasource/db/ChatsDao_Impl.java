package net.evvotec.sip.data.datasource.db;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.rxjava3.core.Completable;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.lang.Void;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatsDao_Impl implements ChatsDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfApplyStatusUpdate;

  public ChatsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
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
        _stmt.bindLong(1, timestamp);
        _stmt.bindString(2, chatJid);
        _stmt.bindLong(3, timestamp);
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
          __preparedStmtOfApplyStatusUpdate.release(_stmt);
        }
      }
    });
  }
}
