/*
 * Room database implementation for the cnames table, which maps a phone number to a caller name
 * and a formatted number. createOpenHelper wires a RoomOpenHelper delegate that creates, drops,
 * opens and checks that table, and forwards each of those events to the callbacks registered on
 * the database. createInvalidationTracker tells Room which table to watch. clearAllTables empties
 * it, and cNameDao hands out one shared CNameDao_Impl that runs its statements through this
 * database.
 */
package net.evvotec.sip.data.datasource.db.calls;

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

import net.evvotec.sip.data.datasource.db.calls.cname.CNameDao;
import net.evvotec.sip.data.datasource.db.calls.cname.CNameDao_Impl;

public final class CallDatabase_Impl extends CallDatabase {
    /**
     * Starts null and is set once by cNameDao; volatile so the unlocked read there sees either
     * null or a fully built DAO.
     */
    private volatile CNameDao _cNameDao;

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Room throws here if called on the main thread, because the delete, checkpoint and VACUUM
        // below block.
        super.assertNotMainThread();
        SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction goes through RoomDatabase rather than the raw connection, so the
            // invalidation tracker learns of the change to cnames when it ends and tells
            // observers.
            super.beginTransaction();
            database.execSQL("DELETE FROM `cnames`");
            super.setTransactionSuccessful();
        } finally {
            // The steps from here run in finally, so they happen even if the delete throws. The
            // transaction is ended first because SQLite refuses VACUUM inside an open transaction.
            super.endTransaction();
            // A full checkpoint writes the write-ahead log back into the main file so VACUUM can
            // then compact it; the cursor is closed at once since only the side effect matters.
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            // If the caller already had its own transaction open, ending the inner one leaves the
            // outer one running, so VACUUM is skipped rather than failing.
            if (!database.inTransaction()) {
                database.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    @NonNull
    public InvalidationTracker createInvalidationTracker() {
        // Only the cnames table is tracked for invalidation. The two empty maps mean there are
        // no shadow tables and no views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "cnames");
    }

    @Override // androidx.room.RoomDatabase
    @NonNull
    public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration databaseConfiguration) {
        // The 1 is the schema version; the two strings after the delegate are the hashes Room
        // checks against the value written into room_master_table.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // Column names and types must match onValidateSchema exactly; phone alone is the
                // primary key, so a second row for the same phone conflicts with the first.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `cnames` (`phone` TEXT NOT NULL, `name` TEXT NOT NULL, `formatted_phone` TEXT NOT NULL, PRIMARY KEY(`phone`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 is where Room keeps the identity hash; INSERT OR REPLACE keeps it a
                // single row however often the tables are created.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd80e611cb55a2b15bf746d601fe43c30')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `cnames`");
                // mCallbacks is null when no callbacks were added, so each hook checks before
                // looping; every callback learns the data is gone only after the drop.
                List list = CallDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                List list = CallDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // mDatabase is set before the invalidation tracker and the callbacks run, so they
                // all see the newly opened database.
                CallDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                CallDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                List list = CallDatabase_Impl.this.mCallbacks;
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
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // Expected shape of cnames: all columns are non-null TEXT, and the fourth Column
                // argument is the primary-key position, 1 for phone and 0 for the others, so phone
                // alone forms the key.
                HashMap hashMap = new HashMap(3);
                hashMap.put("phone", new TableInfo.Column("phone", "TEXT", true, 1, null, 1));
                hashMap.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                // Java evaluates arguments left to right, so putAndNoForeignKeys adds
                // formatted_phone to hashMap before the TableInfo constructor runs; the table is
                // then described with all three columns, no foreign keys and, from the last empty
                // set, no indices.
                TableInfo tableInfo = new TableInfo("cnames", hashMap, putAndNoForeignKeys(hashMap, "formatted_phone", new TableInfo.Column("formatted_phone", "TEXT", true, 0, null, 1)), new HashSet(0));
                // Reads the table as it exists on disk; equals compares columns, foreign keys and
                // indices, so a nullable column or a different key fails the check.
                TableInfo existing = TableInfo.read(supportSQLiteDatabase, "cnames");
                if (tableInfo.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "cnames(net.evvotec.sip.data.datasource.db.calls.cname.CNameEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + existing);
            }
        }, "d80e611cb55a2b15bf746d601fe43c30", "d80e611cb55a2b15bf746d601fe43c30");
        // The open helper gets the configured file name and uses the RoomOpenHelper as its
        // callback, which is how the delegate above receives its create, upgrade and open events.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builder.name(databaseConfiguration.name);
        builder.callback(roomOpenHelper);
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override // androidx.room.RoomDatabase
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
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
        HashMap hashMap = new HashMap();
        // Each DAO reports the type converters it needs; CNameDao_Impl needs none, so its entry is
        // an empty list.
        hashMap.put(CNameDao.class, CNameDao_Impl.getRequiredConverters());
        return hashMap;
    }

    @Override // net.evvotec.sip.data.datasource.db.calls.CallDatabase
    public CNameDao cNameDao() {
        CNameDao cNameDao;
        // Double-checked locking: the common path returns the cached DAO without the lock, and the
        // second null check inside the lock stops two threads that both saw null from each
        // creating one.
        if (this._cNameDao != null) {
            return this._cNameDao;
        }
        synchronized (this) {
            if (this._cNameDao == null) {
                this._cNameDao = new CNameDao_Impl(this);
            }
            cNameDao = this._cNameDao;
        }
        return cNameDao;
    }

    /**
     * Puts the last column in and gives the table's (empty) set of foreign keys.
     */
    private static HashSet<TableInfo.ForeignKey> putAndNoForeignKeys(HashMap<String, TableInfo.Column> columns, String name, TableInfo.Column column) {
        columns.put(name, column);
        return new HashSet<>(0);
    }
}
