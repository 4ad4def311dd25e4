/*
 * Room DAO implementation that writes lists of CNameEntity rows into cnames through an insertion
 * adapter, wrapping each list in one transaction inside a Completable.
 */
package net.evvotec.sip.data.datasource.db.calls.cname;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.rxjava3.core.Completable;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.lang.Void;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CNameDao_Impl implements CNameDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CNameEntity> __insertionAdapterOfCNameEntity;

  public CNameDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCNameEntity = new EntityInsertionAdapter<CNameEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE: a row whose phone is already stored replaces the old row instead of failing.
        return "INSERT OR REPLACE INTO `cnames` (`phone`,`name`,`formatted_phone`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CNameEntity entity) {
        // The indices follow the placeholder order of the query: phone, name, formatted_phone.
        statement.bindString(1, entity.getPhone());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getFormattedPhone());
      }
    };
  }

  @Override
  public Completable insert(final List<CNameEntity> cNames) {
    // fromCallable defers the work, so nothing is written until the Completable is subscribed, and
    // it runs on whatever thread subscribes.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @NonNull
      public Void call() throws Exception {
        // One transaction for the whole list: if any row fails, endTransaction rolls back all of
        // them and the exception reaches the subscriber as an error; an empty list commits
        // nothing.
        __db.beginTransaction();
        try {
          __insertionAdapterOfCNameEntity.insert(cNames);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
