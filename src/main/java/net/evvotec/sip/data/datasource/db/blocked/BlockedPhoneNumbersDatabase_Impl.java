/*
 * Creates, opens and validates the SQLite file behind the blocked-number database at schema
 * version 1. On first creation, createOpenHelper's delegate makes the single table and records the
 * schema hash. On each open it checks that the table matches the expected columns, then starts
 * invalidation tracking and runs the registered callbacks. dao() lazily creates one DAO per
 * database instance, and the invalidation tracker created here is what lets that DAO's observe
 * queries run again after writes.
 */
package net.evvotec.sip.data.datasource.db.blocked;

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


public final class BlockedPhoneNumbersDatabase_Impl extends BlockedPhoneNumbersDatabase {
    /**
     * Volatile so that the unsynchronised first check in dao() sees a DAO that is fully
     * constructed.
     */
    private volatile BlockedPhoneNumbersDao _blockedPhoneNumbersDao;

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // This throws when called on the main thread, before any delete starts.
        super.assertNotMainThread();
        SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            database.execSQL("DELETE FROM `blocked_phone_numbers`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and the VACUUM run after the transaction ends. VACUUM is skipped
            // while an outer transaction is still open, because SQLite does not allow it inside
            // one.
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!database.inTransaction()) {
                database.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    @NonNull
    public InvalidationTracker createInvalidationTracker() {
        // Only the blocked_phone_numbers table is tracked for invalidation. The two empty maps mean there are
        // no shadow tables and no views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "blocked_phone_numbers");
    }

    @Override // androidx.room.RoomDatabase
    @NonNull
    public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration databaseConfiguration) {
        // The 1 here is the schema version and matches the version in the @Database annotation.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // This table definition must agree column for column with the TableInfo built in
                // onValidateSchema, or the next open fails validation.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `blocked_phone_numbers` (`phone_number` TEXT NOT NULL, `scope` TEXT, `type` TEXT, PRIMARY KEY(`phone_number`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored hash is the same string that is passed to the open helper below, and
                // later opens compare against it.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b1a4c0e7f9d3a2c8e6b4d1f0a9c7e32')");
            }

            // Runs when the schema is rebuilt destructively. Registered callbacks are told only
            // after the table is dropped.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `blocked_phone_numbers`");
                List list = BlockedPhoneNumbersDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            // Runs only when the file is first created, not on every open.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                List list = BlockedPhoneNumbersDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                // mDatabase and the invalidation tracker are set up before the callbacks run, so a
                // callback can already query the database and observe tables.
                BlockedPhoneNumbersDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                BlockedPhoneNumbersDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                List list = BlockedPhoneNumbersDatabase_Impl.this.mCallbacks;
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

            // Column arguments are name, SQL type, not-null, primary-key position, default value
            // and created-from. For example, phone_number is TEXT, NOT NULL, and first in the
            // primary key.
            @Override // androidx.room.RoomOpenHelper.Delegate
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                HashMap hashMap = new HashMap(3);
                hashMap.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 1, null, 1));
                hashMap.put("scope", new TableInfo.Column("scope", "TEXT", false, 0, null, 1));
                // Java evaluates the arguments left to right, so putAndNoForeignKeys adds the type
                // column to the same map before the TableInfo constructor runs, and the expected
                // table has all three columns. The last empty set means no indices are expected.
                TableInfo tableInfo = new TableInfo("blocked_phone_numbers", hashMap, putAndNoForeignKeys(hashMap, "type", new TableInfo.Column("type", "TEXT", false, 0, null, 1)), new HashSet(0));
                TableInfo existing = TableInfo.read(supportSQLiteDatabase, "blocked_phone_numbers");
                if (tableInfo.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // A mismatch makes the open fail with both schemas in the message, so a maintainer
                // can compare the expected table against the one found in the file.
                return new RoomOpenHelper.ValidationResult(false, "blocked_phone_numbers(net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumberDbEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + existing);
            }
        }, "5b1a4c0e7f9d3a2c8e6b4d1f0a9c7e32", "5b1a4c0e7f9d3a2c8e6b4d1f0a9c7e32");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builder.name(databaseConfiguration.name);
        builder.callback(roomOpenHelper);
        // The helper opens the file named in the configuration, and roomOpenHelper is set as its
        // callback so the delegate above runs on create, open and migrate.
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override // androidx.room.RoomDatabase
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No automatic migrations are declared, so a version change needs explicit migrations or a
        // destructive rebuild.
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
        hashMap.put(BlockedPhoneNumbersDao.class, BlockedPhoneNumbersDao_Impl.getRequiredConverters());
        return hashMap;
    }

    /**
     * Double-checked locking: after the first call, later calls return the cached DAO without
     * taking the lock, and the second check stops two threads from each creating a DAO.
     */
    @Override // net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumbersDatabase
    public BlockedPhoneNumbersDao dao() {
        BlockedPhoneNumbersDao dao;
        if (this._blockedPhoneNumbersDao != null) {
            return this._blockedPhoneNumbersDao;
        }
        synchronized (this) {
            if (this._blockedPhoneNumbersDao == null) {
                this._blockedPhoneNumbersDao = new BlockedPhoneNumbersDao_Impl(this);
            }
            dao = this._blockedPhoneNumbersDao;
        }
        return dao;
    }

    /**
     * Puts the last column in and gives the table's (empty) set of foreign keys.
     */
    private static HashSet<TableInfo.ForeignKey> putAndNoForeignKeys(HashMap<String, TableInfo.Column> columns, String name, TableInfo.Column column) {
        columns.put(name, column);
        return new HashSet<>(0);
    }
}
