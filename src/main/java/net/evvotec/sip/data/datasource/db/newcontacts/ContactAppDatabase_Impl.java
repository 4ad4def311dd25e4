/*
 * Room database implementation behind ContactAppDatabase. createOpenHelper supplies a delegate
 * that creates or drops the ten contact tables and passes create, open and destructive-migration
 * events on to the registered callbacks. createInvalidationTracker names the same ten tables so
 * observed queries refresh when any of them changes. clearAllTables empties them all in one
 * transaction, and each DAO accessor hands out a single shared DAO built on this database. When a
 * table is added, createAllTables, dropAllTables, createInvalidationTracker and clearAllTables
 * each need it.
 */
package net.evvotec.sip.data.datasource.db.newcontacts;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADDao;
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADDao_Impl;
import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeDao;
import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeDao_Impl;
import net.evvotec.sip.data.datasource.db.newcontacts.currentuser.ContactCurrentUserDao;
import net.evvotec.sip.data.datasource.db.newcontacts.currentuser.ContactCurrentUserDao_Impl;
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalDao;
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesDao;
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesDao_Impl;
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactPPNsDao;
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactPPNsDao_Impl;
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactAppDatabase_Impl extends ContactAppDatabase {
  // Each DAO field starts null and is set once by its accessor; volatile lets the accessors read
  // it without the lock and still see a fully built DAO.
  private volatile ContactADDao _contactADDao;

  private volatile ContactFavoritesDao _contactFavoritesDao;

  private volatile ContactPPNsDao _contactPPNsDao;

  private volatile ContactConfBridgeDao _contactConfBridgeDao;

  private volatile ContactCurrentUserDao _contactCurrentUserDao;

  private volatile ContactPersonalDao _contactPersonalDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 1 is handed to the delegate; the two strings after it are the hashes Room checks
    // against the value written into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // normalized_numbers is read by ContactADDao's LIKE and split queries as a comma-wrapped
        // list, the form ContactADDao.normalizedNumbersOf builds.
        db.execSQL("CREATE TABLE IF NOT EXISTS `contacts_ad` (`id` TEXT NOT NULL, `jid` TEXT NOT NULL, `display_name` TEXT NOT NULL, `first_name` TEXT NOT NULL, `last_name` TEXT NOT NULL, `type` TEXT NOT NULL, `phone_number` TEXT, `email` TEXT, `department` TEXT, `position` TEXT, `avatar_id` TEXT, `phones` TEXT NOT NULL, `normalized_numbers` TEXT NOT NULL, `hunt_group_id` INTEGER, PRIMARY KEY(`id`))");
        // Both primary-number tables are keyed by contact_id alone, so a contact has at most one
        // row in each, and a second row for the same contact conflicts with the first.
        db.execSQL("CREATE TABLE IF NOT EXISTS `contacts_ad_ppns` (`contact_id` TEXT NOT NULL, `phone_number` TEXT NOT NULL, `contact_type` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`contact_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `contacts_personal_ppns` (`contact_id` TEXT NOT NULL, `phone_number` TEXT NOT NULL, `contact_type` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`contact_id`))");
        // Also keyed by contact_id, so a contact has at most one favorite row and one
        // favorite_type.
        db.execSQL("CREATE TABLE IF NOT EXISTS `contacts_favorites` (`contact_id` TEXT NOT NULL, `favorite_type` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`contact_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `contacts_conf_bridges` (`id` TEXT NOT NULL, `display_name` TEXT NOT NULL, `number` TEXT NOT NULL, `normalized_number` TEXT NOT NULL, `normalized_number_without_country_code` TEXT NOT NULL, `code` TEXT NOT NULL, `host_id` TEXT, `description` TEXT NOT NULL, `domain` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `contacts_conf_bridges_sync` (`contact_id` TEXT NOT NULL, `sync_status` INTEGER NOT NULL, PRIMARY KEY(`contact_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `contacts_current_user` (`identity` TEXT NOT NULL, PRIMARY KEY(`identity`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `contacts_personal` (`local_id` TEXT NOT NULL, `server_id` TEXT, `display_name` TEXT NOT NULL, `first_name` TEXT NOT NULL, `last_name` TEXT NOT NULL, `phonetic_first_name` TEXT NOT NULL, `phonetic_last_name` TEXT NOT NULL, `company` TEXT NOT NULL, `job_title` TEXT NOT NULL, `note` TEXT NOT NULL, `location` TEXT NOT NULL, `url` TEXT NOT NULL, `emails` TEXT NOT NULL, PRIMARY KEY(`local_id`))");
        // The key spans contact_id, type and number, so one contact may store the same number
        // under two types but not twice under the same type.
        db.execSQL("CREATE TABLE IF NOT EXISTS `contacts_personal_phones` (`contact_id` TEXT NOT NULL, `type` TEXT NOT NULL, `number` TEXT NOT NULL, `normalized_number` TEXT NOT NULL, `normalized_number_without_country_code` TEXT NOT NULL, `is_primary` INTEGER NOT NULL, PRIMARY KEY(`contact_id`, `type`, `number`))");
        // Like contacts_conf_bridges_sync, this holds a single sync_status per contact, keyed by
        // contact_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `contacts_personal_sync` (`contact_id` TEXT NOT NULL, `sync_status` INTEGER NOT NULL, PRIMARY KEY(`contact_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash; INSERT OR REPLACE keeps it a single row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7e2a9c4b1d3f5e6a8b0c2d4e6f8a1b3c')");
      }

      // Runs when Room discards the schema, as fallbackToDestructiveMigration in
      // ContactAppDatabase.create allows on a version change with no migration; Room then rebuilds
      // through createAllTables.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `contacts_ad`");
        db.execSQL("DROP TABLE IF EXISTS `contacts_ad_ppns`");
        db.execSQL("DROP TABLE IF EXISTS `contacts_personal_ppns`");
        db.execSQL("DROP TABLE IF EXISTS `contacts_favorites`");
        db.execSQL("DROP TABLE IF EXISTS `contacts_conf_bridges`");
        db.execSQL("DROP TABLE IF EXISTS `contacts_conf_bridges_sync`");
        db.execSQL("DROP TABLE IF EXISTS `contacts_current_user`");
        db.execSQL("DROP TABLE IF EXISTS `contacts_personal`");
        db.execSQL("DROP TABLE IF EXISTS `contacts_personal_phones`");
        db.execSQL("DROP TABLE IF EXISTS `contacts_personal_sync`");
        // mCallbacks is null when none were registered; otherwise every callback is told the data
        // was destroyed, after all ten drops have run.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Room calls this once when the file is first created, after createAllTables, so callbacks
        // find the tables already in place.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set and the tracker initialised before callbacks run, so a callback that
        // queries through Room sees the open database and its writes are tracked.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Drops any full-text-search sync triggers before a migration; none of the ten tables here
        // is declared for full-text search.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7e2a9c4b1d3f5e6a8b0c2d4e6f8a1b3c", "0b7d2e4c6a8f1e3d5c7b9a0e2f4d6c8b");
    // The SQLite open helper gets the configured file name and uses the RoomOpenHelper as its
    // callback, which is how the delegate above receives create, upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These are the tables observed queries can depend on; a table left out here would not make a
    // Flowable such as ContactADDao.observeContacts emit again when it changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "contacts_ad", "contacts_ad_ppns", "contacts_personal_ppns", "contacts_favorites", "contacts_conf_bridges", "contacts_conf_bridges_sync", "contacts_current_user", "contacts_personal", "contacts_personal_phones", "contacts_personal_sync");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All ten deletes share one transaction through RoomDatabase: if one fails, the rest roll
      // back, and on success the invalidation tracker notifies observers of every cleared table.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `contacts_ad`");
      _db.execSQL("DELETE FROM `contacts_ad_ppns`");
      _db.execSQL("DELETE FROM `contacts_personal_ppns`");
      _db.execSQL("DELETE FROM `contacts_favorites`");
      _db.execSQL("DELETE FROM `contacts_conf_bridges`");
      _db.execSQL("DELETE FROM `contacts_conf_bridges_sync`");
      _db.execSQL("DELETE FROM `contacts_current_user`");
      _db.execSQL("DELETE FROM `contacts_personal`");
      _db.execSQL("DELETE FROM `contacts_personal_phones`");
      _db.execSQL("DELETE FROM `contacts_personal_sync`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after endTransaction and moves the write-ahead log into the main file,
      // so the VACUUM that follows can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // Still being in a transaction here means the caller had an outer one open, and then VACUUM
      // is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO to the converter classes it requires, so Room can check when the database is
    // built that they were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ContactADDao.class, ContactADDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContactFavoritesDao.class, ContactFavoritesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContactPPNsDao.class, ContactPPNsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContactConfBridgeDao.class, ContactConfBridgeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContactCurrentUserDao.class, ContactCurrentUserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContactPersonalDao.class, ContactPersonalDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations exist, so no spec classes are required, and getAutoMigrations below
    // likewise returns an empty list.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public ContactFavoritesDao favoritesDao() {
    // Double-checked locking, used the same way by all six accessors: the fast path returns the
    // cached DAO unlocked, and the second null check inside the lock stops two threads from each
    // building one.
    if (_contactFavoritesDao != null) {
      return _contactFavoritesDao;
    } else {
      synchronized(this) {
        if(_contactFavoritesDao == null) {
          _contactFavoritesDao = new ContactFavoritesDao_Impl(this);
        }
        return _contactFavoritesDao;
      }
    }
  }

  @Override
  public ContactPPNsDao ppnsDao() {
    if (_contactPPNsDao != null) {
      return _contactPPNsDao;
    } else {
      synchronized(this) {
        if(_contactPPNsDao == null) {
          _contactPPNsDao = new ContactPPNsDao_Impl(this);
        }
        return _contactPPNsDao;
      }
    }
  }

  @Override
  public ContactADDao adDao() {
    if (_contactADDao != null) {
      return _contactADDao;
    } else {
      synchronized(this) {
        if(_contactADDao == null) {
          _contactADDao = new ContactADDao_Impl(this);
        }
        return _contactADDao;
      }
    }
  }

  @Override
  public ContactConfBridgeDao confBridgeDao() {
    if (_contactConfBridgeDao != null) {
      return _contactConfBridgeDao;
    } else {
      synchronized(this) {
        if(_contactConfBridgeDao == null) {
          _contactConfBridgeDao = new ContactConfBridgeDao_Impl(this);
        }
        return _contactConfBridgeDao;
      }
    }
  }

  @Override
  public ContactCurrentUserDao currentUserDao() {
    if (_contactCurrentUserDao != null) {
      return _contactCurrentUserDao;
    } else {
      synchronized(this) {
        if(_contactCurrentUserDao == null) {
          _contactCurrentUserDao = new ContactCurrentUserDao_Impl(this);
        }
        return _contactCurrentUserDao;
      }
    }
  }

  @Override
  public ContactPersonalDao personalDao() {
    if (_contactPersonalDao != null) {
      return _contactPersonalDao;
    } else {
      synchronized(this) {
        if(_contactPersonalDao == null) {
          _contactPersonalDao = new ContactPersonalDao_Impl(this);
        }
        return _contactPersonalDao;
      }
    }
  }
}
