/*
 * Room database backed by a single meetings table. Room first calls createOpenHelper; the
 * RoomOpenHelper it builds wraps a delegate that creates or drops the table, validates the stored
 * schema against the expected columns and forwards lifecycle events to registered callbacks. Once
 * the database opens, onOpen stores the connection and starts the invalidation tracker, which
 * watches only meetings. meetingDao lazily builds one MeetingsDao per database instance, using
 * double-checked locking on a volatile field. clearAllTables empties the table, then checkpoints
 * and compacts the file.
 */
package net.evvotec.anymeeting.common.data.db.meeting;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.evvotec.anymeeting.common.data.db.meeting.dao.MeetingsDao;
import net.evvotec.anymeeting.common.data.db.meeting.dao.MeetingsDao_Impl;

public final class MeetingsDatabase_Impl extends MeetingsDatabase {
    /**
     * Volatile so that a thread reading it outside the lock in meetingDao sees the reference
     * written inside the lock by another thread.
     */
    private volatile MeetingsDao _meetingsDao;

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Room rejects this on the main thread, because the delete, checkpoint and VACUUM below
        // can block.
        super.assertNotMainThread();
        SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
        try {
            // Uses RoomDatabase's transaction methods rather than the raw database's, so Room's
            // own bookkeeping around transactions runs.
            super.beginTransaction();
            database.execSQL("DELETE FROM `meetings`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally so the transaction always closes. If DELETE threw,
            // setTransactionSuccessful was never reached and the delete rolls back.
            super.endTransaction();
            // A FULL checkpoint copies the write-ahead log into the main file so VACUUM can
            // reclaim the freed pages. The cursor is closed at once because only the side effect
            // matters.
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller's outer
            // transaction is still open.
            if (!database.inTransaction()) {
                database.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    @NonNull
    public InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean no shadow tables and no views. meetings is the only table whose
        // changes invalidate observing queries.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "meetings");
    }

    @Override // androidx.room.RoomDatabase
    @NonNull
    public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration databaseConfiguration) {
        // Delegate(1) describes schema version 1. The first hash string after the delegate must
        // equal the one createAllTables writes to room_master_table, or Room treats the stored
        // schema as different.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // Each column and nullability here must match onValidateSchema exactly, or
                // validation fails on the next open.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `meetings` (`external_id` TEXT NOT NULL, `meeting_code` TEXT, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `shortcut` TEXT, `meeting_url` TEXT NOT NULL, `organizer_name` TEXT, `is_organiser` INTEGER NOT NULL, `title` TEXT NOT NULL, `meeting_password` TEXT, `duration` INTEGER NOT NULL, `is_phone_call` INTEGER NOT NULL, `external_email` TEXT, `external_meeting_type` TEXT, `attendees` TEXT, `is_started` INTEGER NOT NULL, PRIMARY KEY(`external_id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps room_master_table at a single row
                // holding the identity hash.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9a8da61cf409c64ac772757f29628b19')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // Runs during a destructive migration, and registered callbacks are told
                // afterwards.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `meetings`");
                // mCallbacks is null when no callbacks were registered, so each loop in this
                // delegate guards against that.
                List list = MeetingsDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                List list = MeetingsDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // mDatabase is set before the tracker starts and before callbacks run, so both see
                // the open connection.
                MeetingsDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                MeetingsDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                List list = MeetingsDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // Clears FTS sync triggers ahead of a migration; this schema declares no FTS
                // table.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // Capacity 16 matches the sixteen columns of meetings.
                HashMap hashMap = new HashMap(16);
                // The third argument mirrors NOT NULL in the CREATE TABLE. For example, external_id
                // is true and meeting_code is false. external_id is also the only column with 1 as
                // its primary key position, matching PRIMARY KEY(external_id).
                hashMap.put("external_id", new TableInfo.Column("external_id", "TEXT", true, 1, null, 1));
                hashMap.put("meeting_code", new TableInfo.Column("meeting_code", "TEXT", false, 0, null, 1));
                hashMap.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, 1));
                hashMap.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, 1));
                hashMap.put("shortcut", new TableInfo.Column("shortcut", "TEXT", false, 0, null, 1));
                hashMap.put("meeting_url", new TableInfo.Column("meeting_url", "TEXT", true, 0, null, 1));
                hashMap.put("organizer_name", new TableInfo.Column("organizer_name", "TEXT", false, 0, null, 1));
                hashMap.put("is_organiser", new TableInfo.Column("is_organiser", "INTEGER", true, 0, null, 1));
                hashMap.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap.put("meeting_password", new TableInfo.Column("meeting_password", "TEXT", false, 0, null, 1));
                hashMap.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                hashMap.put("is_phone_call", new TableInfo.Column("is_phone_call", "INTEGER", true, 0, null, 1));
                hashMap.put("external_email", new TableInfo.Column("external_email", "TEXT", false, 0, null, 1));
                hashMap.put("external_meeting_type", new TableInfo.Column("external_meeting_type", "TEXT", false, 0, null, 1));
                hashMap.put("attendees", new TableInfo.Column("attendees", "TEXT", false, 0, null, 1));
                // Arguments are evaluated left to right, so putAndNoForeignKeys adds is_started to
                // hashMap before the TableInfo constructor runs, and the table sees all 16
                // columns. The trailing empty set means no indices are expected.
                TableInfo tableInfo = new TableInfo("meetings", hashMap, putAndNoForeignKeys(hashMap, "is_started", new TableInfo.Column("is_started", "INTEGER", true, 0, null, 1)), new HashSet(0));
                // Reads the columns, keys and indices actually present on disk for meetings.
                TableInfo existing = TableInfo.read(supportSQLiteDatabase, "meetings");
                // equals compares the table name, columns, foreign keys and indices, so for
                // example a nullable title on disk would fail here.
                if (tableInfo.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // Room reports this text when validation fails, listing the expected and found
                // layouts side by side.
                return new RoomOpenHelper.ValidationResult(false, "meetings(net.evvotec.anymeeting.common.data.db.meeting.entity.MeetingEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + existing);
            }
        }, "9a8da61cf409c64ac772757f29628b19", "d86542766a01690c99721f1b80d74a65");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        // A null name from the configuration gives an in-memory database.
        builder.name(databaseConfiguration.name);
        builder.callback(roomOpenHelper);
        // The factory in the configuration creates the real helper, and roomOpenHelper receives
        // its create, upgrade and open events.
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override // androidx.room.RoomDatabase
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No auto migrations are declared, so the spec map is ignored.
        return new ArrayList();
    }

    @Override // androidx.room.RoomDatabase
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    @NonNull
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps the DAO class to the type converters it needs, so Room can check they were supplied
        // when building the database.
        HashMap hashMap = new HashMap();
        hashMap.put(MeetingsDao.class, MeetingsDao_Impl.getRequiredConverters());
        return hashMap;
    }

    @Override // net.evvotec.anymeeting.common.data.db.meeting.MeetingsDatabase
    public MeetingsDao meetingDao() {
        MeetingsDao meetingsDao;
        // Fast path that skips the lock once the DAO exists.
        if (this._meetingsDao != null) {
            return this._meetingsDao;
        }
        synchronized (this) {
            // Checks again under the lock so two threads that both saw null build only one DAO.
            if (this._meetingsDao == null) {
                this._meetingsDao = new MeetingsDao_Impl(this);
            }
            meetingsDao = this._meetingsDao;
        }
        return meetingsDao;
    }

    /**
     * Puts the last column in and gives the table's (empty) set of foreign keys.
     */
    private static HashSet<TableInfo.ForeignKey> putAndNoForeignKeys(HashMap<String, TableInfo.Column> columns, String name, TableInfo.Column column) {
        // Changes the caller's map in place, so any TableInfo built from that map includes this
        // column.
        columns.put(name, column);
        return new HashSet<>(0);
    }
}
