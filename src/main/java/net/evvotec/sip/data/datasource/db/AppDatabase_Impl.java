/*
 * Builds and runs the SQLite database behind the chat, call and voicemail data through Room. It
 * declares twenty tables, creates them on a fresh file, checks an existing file against the
 * expected shape, and wipes every row on request. createOpenHelper gives RoomOpenHelper a delegate
 * whose callbacks create, drop, validate and wire up the database, and RoomOpenHelper decides
 * which of them run and when. The same twenty table names are spelled out in clearAllTables,
 * createInvalidationTracker, createAllTables, dropAllTables and onValidateSchema, so a table added
 * or renamed in one place has to change in all five. Two DAO objects are built lazily, one per
 * database instance, behind volatile fields.
 */
package net.evvotec.sip.data.datasource.db;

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
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database that fills in the schema-specific hooks RoomDatabase asks for: the
 * invalidation tracker, the open helper with its create, drop and validate logic, the DAO
 * instances, and the lists of migrations and converters. RoomDatabase calls createOpenHelper and
 * createInvalidationTracker while it initialises. The DAO getters can then be called from any
 * thread.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Null until getChatsDao first runs, and in this file it is written only inside that getter's
     * synchronized block. It is volatile so the getter's lock-free read sees either null or a
     * fully built instance, never a half-constructed one.
     */
    public volatile ChatsDao_Impl chatsDao;
    /**
     * Same lazy, volatile holder as chatsDao, filled only by getMessageDeliveringDao.
     */
    public volatile MessageDeliveringDao_Impl messageDeliveringDao;

    /**
     * Removes every row from all twenty tables in one transaction, then compacts the file. The
     * tables and indexes themselves stay in place, so the database stays usable at the same schema
     * version.
     */
    @Override
    public final void clearAllTables() {
        // Room rejects this call on the main thread unless the builder allowed main-thread
        // queries, because the deletes and the VACUUM below can take a long time on a large file.
        super.assertNotMainThread();
        // The handle is taken before the transaction starts because the finally block reuses it
        // after endTransaction, for the checkpoint and the VACUUM.
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction is opened through RoomDatabase rather than on _db directly. That
            // lets the invalidation tracker sync before the deletes and notify observers of the
            // changed tables once the transaction ends.
            super.beginTransaction();
            // No table declares a foreign key (every foreign-key set in onValidateSchema is
            // empty), so the order of these deletes does not matter. SQLite keeps AUTOINCREMENT
            // counters in sqlite_sequence and a plain DELETE does not reset them, so the next _id
            // after a wipe continues past the highest one used before.
            _db.execSQL("DELETE FROM `attachments_local_storage`");
            _db.execSQL("DELETE FROM `calls`");
            _db.execSQL("DELETE FROM `chat_attachments`");
            _db.execSQL("DELETE FROM `chat_boundaries`");
            _db.execSQL("DELETE FROM `chat_chunks`");
            _db.execSQL("DELETE FROM `chat_participants`");
            _db.execSQL("DELETE FROM `chat_settings`");
            _db.execSQL("DELETE FROM `chat_settings_change2`");
            _db.execSQL("DELETE FROM `chats`");
            _db.execSQL("DELETE FROM `company_sms_group_chats`");
            _db.execSQL("DELETE FROM `company_sms_group_members`");
            _db.execSQL("DELETE FROM `company_sms_groups`");
            _db.execSQL("DELETE FROM `message_drafts`");
            _db.execSQL("DELETE FROM `message_replies`");
            _db.execSQL("DELETE FROM `message_statuses`");
            _db.execSQL("DELETE FROM `messages`");
            _db.execSQL("DELETE FROM `outgoing_attachments`");
            _db.execSQL("DELETE FROM `reaction_authors`");
            _db.execSQL("DELETE FROM `reactions`");
            _db.execSQL("DELETE FROM `voicemails`");
            // Marks the deletes for commit. If any DELETE above throws, this line is skipped and
            // endTransaction rolls all of them back, so the tables are never left partly cleared.
            super.setTransactionSuccessful();
        } finally {
            // Runs in finally so the transaction is always closed, whether it commits or rolls
            // back, before the maintenance steps that follow.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses to VACUUM inside a transaction. If the caller wrapped clearAllTables
            // in its own outer transaction, inTransaction is still true here, so the VACUUM is
            // skipped and the freed pages stay in the file.
            if (!_db.inTransaction()) {
                // Rebuilds the database file without the pages freed by the deletes, so the file
                // actually shrinks instead of just gaining free space.
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Builds the tracker that Room uses to tell query observers when the listed tables change.
     * RoomDatabase asks for it while it initialises, and onOpen later attaches it to the open
     * database.
     */
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no FTS shadow tables and no views. The
        // tracker therefore watches each table only under its own name.
        final Map<String, String> implicitTableNames = new HashMap<String, String>(0);
        final Map<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
        // A table left out of this list would never be reported as changed, so observers of it
        // would keep stale results. The list matches, name for name, the tables created in
        // createAllTables.
        return new InvalidationTracker(this, implicitTableNames, viewTables, "attachments_local_storage", "calls", "chat_attachments", "chat_boundaries", "chat_chunks", "chat_participants", "chat_settings", "chat_settings_change2", "chats", "company_sms_group_chats", "company_sms_group_members", "company_sms_groups", "message_drafts", "message_replies", "message_statuses", "messages", "outgoing_attachments", "reaction_authors", "reactions", "voicemails");
    }

    /**
     * Wraps the schema logic in a RoomOpenHelper callback and asks the builder's helper factory
     * for an open helper. Opening, creating, upgrading and validating the file all happen later,
     * through that callback.
     */
    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // 54 is the schema version handed to the SQLite open helper, which compares it with the
        // file's stored version to choose between creating and upgrading. A schema change has to
        // move this number and the identity hashes passed at the end of this call together;
        // otherwise opening an older file fails validation or the identity check.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(54) {
            // Runs on a brand-new file and again after dropAllTables during a destructive
            // fallback. IF NOT EXISTS on every statement makes a rerun over existing tables
            // harmless.
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // _id is INTEGER PRIMARY KEY AUTOINCREMENT without NOT NULL, so an insert with a
                // null _id gets the next unused id, and ids are never reused even after rows are
                // deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `attachments_local_storage` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `attachment_slot` TEXT NOT NULL, `local_path` TEXT NOT NULL)");
                // Unique on attachment_slot, so each slot maps to at most one local path. A second
                // insert for the same slot hits this constraint.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `attachments_local_storage_attachment_slot` ON `attachments_local_storage` (`attachment_slot`)");
                // calls is keyed by the text call_id rather than a rowid. type and reason are NOT
                // NULL with defaults, so inserts may omit them. The DEFAULT texts here must match
                // the defaults "0" and "'NOT_DEFINED'" that onValidateSchema expects, quotes
                // included.
                db.execSQL("CREATE TABLE IF NOT EXISTS `calls` (`call_id` TEXT NOT NULL, `time` INTEGER, `duration` INTEGER, `type` INTEGER NOT NULL DEFAULT 0, `contact_id` TEXT, `contact_name` TEXT, `phone` TEXT, `reason` TEXT NOT NULL DEFAULT 'NOT_DEFINED', `call_type` TEXT, `call_identity` TEXT, `hg_name` TEXT, `hg_status` TEXT, `hg_answered_by` TEXT, `hg_client_name` TEXT, `hg_answered_id` INTEGER, PRIMARY KEY(`call_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `chat_attachments` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_message_id` TEXT NOT NULL, `attachment_slot_url` TEXT NOT NULL, `file_name` TEXT NOT NULL, `mime_type` TEXT, `file_size` INTEGER, `file_width` INTEGER, `file_height` INTEGER)");
                // Unique on server_message_id: a message has at most one row in chat_attachments.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `chat_attachments_server_msg_id` ON `chat_attachments` (`server_message_id`)");
                // chat_boundaries and chat_chunks get no secondary index, so lookups by chat_id on
                // them scan the whole table.
                db.execSQL("CREATE TABLE IF NOT EXISTS `chat_boundaries` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL, `uid` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `chat_chunks` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_id` INTEGER NOT NULL, `chunk_begin_date` INTEGER NOT NULL, `chunk_begin_uid` TEXT NOT NULL, `chunk_end_date` INTEGER NOT NULL, `chunk_end_uid` TEXT NOT NULL)");
                // chat_id is nullable here, unlike in most tables keyed by chat. affiliation is
                // NOT NULL with DEFAULT 2, which onValidateSchema mirrors with the default "2".
                db.execSQL("CREATE TABLE IF NOT EXISTS `chat_participants` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER, `server_contact_id` INTEGER, `contact_jid` TEXT NOT NULL, `name` TEXT, `affiliation` INTEGER NOT NULL DEFAULT 2)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `chat_participants_chat_id` ON `chat_participants` (`chat_id`)");
                // One row per (chat_id, contact_jid). SQLite treats NULLs as distinct in a UNIQUE
                // index, so two rows with a null chat_id and the same contact_jid do not conflict,
                // while two rows with chat_id 7 and the same jid do.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `chat_participants_contact_jid` ON `chat_participants` (`chat_id`, `contact_jid`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `chat_settings` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL, `setting_id` INTEGER NOT NULL, `value` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL)");
                // update_type and timestamp default to 0 and are NOT NULL.
                // updated_value_additional has an explicit DEFAULT NULL, which validation must
                // match with the default text "NULL", while updated_value has no DEFAULT clause at
                // all.
                db.execSQL("CREATE TABLE IF NOT EXISTS `chat_settings_change2` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `server_message_id` TEXT NOT NULL, `uid` TEXT, `chat_id` INTEGER NOT NULL, `sender_id` INTEGER, `target_participant_jid` TEXT, `update_type` INTEGER NOT NULL DEFAULT 0, `updated_value` TEXT, `updated_value_additional` TEXT DEFAULT NULL, `timestamp` INTEGER NOT NULL DEFAULT 0)");
                // Uniqueness spans two columns, so one server message can produce several rows,
                // one per target participant. For example, message "m1" aimed at participants a
                // and b yields two rows, while a second ("m1", a) row conflicts. Rows with a null
                // target jid do not conflict with each other.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `chat_settings_change_server_msg_id_target_participant_jid` ON `chat_settings_change2` (`server_message_id`, `target_participant_jid`)");
                // chats is the widest table at twenty columns. Most counters and times default to
                // 0, is_joined defaults to 1, and unread_count is nullable with an explicit
                // DEFAULT NULL, so a chat inserted without it reads back null rather than 0.
                db.execSQL("CREATE TABLE IF NOT EXISTS `chats` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jid` TEXT, `name` TEXT, `description` TEXT, `last_msg_type` INTEGER NOT NULL DEFAULT 0, `last_msg_id` INTEGER, `last_msg_time` INTEGER NOT NULL DEFAULT 0, `chat_sub_type` INTEGER NOT NULL DEFAULT 0, `pin_time` INTEGER NOT NULL DEFAULT 0, `created_by_current_user` INTEGER NOT NULL DEFAULT 0, `draft_text` TEXT, `last_history_changes_request_time` INTEGER NOT NULL DEFAULT 0, `mention_time` INTEGER NOT NULL DEFAULT 0, `is_joined` INTEGER NOT NULL DEFAULT 1, `reactions_tag` INTEGER NOT NULL DEFAULT 0, `last_read_chat_time` INTEGER NOT NULL DEFAULT 0, `unread_count` INTEGER DEFAULT NULL, `last_preload_time` INTEGER NOT NULL DEFAULT 0, `is_hidden` INTEGER NOT NULL DEFAULT 0, `last_displayed_message_timestamp` INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `chats_chat_sub_type` ON `chats` (`chat_sub_type`)");
                // Unique on jid, so each jid has at most one chat. jid itself is nullable, and any
                // number of rows with a null jid can coexist under this index.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `chats_jid` ON `chats` (`jid`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `company_sms_group_chats` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `group_id` TEXT, `chat_jid` TEXT)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `company_sms_group_chats_chat_jid` ON `company_sms_group_chats` (`chat_jid`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `company_sms_group_members` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `group_jid` TEXT, `member_jid` TEXT)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `company_sms_group_members_group_jid` ON `company_sms_group_members` (`group_jid`)");
                // Keyed by the text id, so inserting a group whose id already exists conflicts on
                // the primary key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `company_sms_groups` (`id` TEXT NOT NULL, `name` TEXT, `phone` TEXT, PRIMARY KEY(`id`))");
                // _id is an INTEGER primary key without AUTOINCREMENT, so SQLite may reuse the id
                // of a deleted row for a later row whose _id is null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `message_drafts` (`_id` INTEGER NOT NULL, `chat_jid` TEXT, `timestamp` INTEGER NOT NULL DEFAULT 0, `text` TEXT, `replay_message_id` TEXT, PRIMARY KEY(`_id`))");
                // At most one draft per chat_jid. The index name is singular while the table name
                // is plural, and validation compares the name exactly as written here.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `message_draft_chat_jid` ON `message_drafts` (`chat_jid`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `message_replies` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_message_id` TEXT NOT NULL, `reply_target_uid` TEXT NOT NULL, `reply_target_server_message_id` TEXT NOT NULL, `reply_sender_id` TEXT NOT NULL, `reply_body` TEXT NOT NULL, `reply_sub_type` INTEGER NOT NULL, `reply_msg_date` INTEGER NOT NULL, `reply_version` INTEGER NOT NULL DEFAULT 0, `reply_attachment_slot_url` TEXT, `reply_file_name` TEXT, `reply_mime_type` TEXT, `reply_file_size` INTEGER, `reply_file_width` INTEGER, `reply_file_height` INTEGER)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `message_replies_server_msg_id` ON `message_replies` (`server_message_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `message_statuses` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_id` INTEGER NOT NULL, `server_message_id` TEXT NOT NULL, `status_timestamp` INTEGER NOT NULL, `message_status` INTEGER NOT NULL)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `message_statuses_chat_id_status` ON `message_statuses` (`chat_id`, `message_status`)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `message_statuses_server_msg_id` ON `message_statuses` (`server_message_id`)");
                // server_message_id, chat_id, msg_date, body and sender_id are NOT NULL with no
                // default, so every insert must supply them. is_completed defaults to 1, while the
                // other flags default to 0.
                db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_message_id` TEXT NOT NULL, `chat_id` INTEGER NOT NULL, `uid` TEXT, `msg_date` INTEGER NOT NULL, `body` TEXT NOT NULL, `sender_id` INTEGER NOT NULL, `sub_type` INTEGER NOT NULL DEFAULT 0, `msg_update_state` INTEGER NOT NULL DEFAULT 0, `version` INTEGER NOT NULL DEFAULT 0, `format` TEXT, `is_mentioned` INTEGER NOT NULL DEFAULT 0, `is_completed` INTEGER NOT NULL DEFAULT 1)");
                // Unlike the server_message_id indexes on chat_attachments, message_replies and
                // message_statuses, this one is not unique, so several message rows may share one
                // server_message_id.
                db.execSQL("CREATE INDEX IF NOT EXISTS `messages_server_msg_id` ON `messages` (`server_message_id`)");
                // original_uri and file_name are NOT NULL but default to '', and file_size
                // defaults to 0, so an insert that leaves them out still passes. _id is a nullable
                // INTEGER primary key, so SQLite assigns it when it is null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `outgoing_attachments` (`_id` INTEGER, `chat_id` INTEGER, `chat_jid` TEXT, `original_uri` TEXT NOT NULL DEFAULT '', `local_path` TEXT, `file_name` TEXT NOT NULL DEFAULT '', `file_size` INTEGER NOT NULL DEFAULT 0, `mime_type` TEXT, `file_width` INTEGER, `file_height` INTEGER, `download_url` TEXT, `upload_url` TEXT, `headers` TEXT, `load_state` INTEGER, `load_progress` INTEGER, `error` TEXT, PRIMARY KEY(`_id`))");
                // The same original_uri can be queued only once per chat_jid. Validation expects
                // the columns in exactly this order.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `outgoing_attachments_chat_jid_original_uri` ON `outgoing_attachments` (`chat_jid`, `original_uri`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `reaction_authors` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `message_id` TEXT NOT NULL, `reaction_id` TEXT NOT NULL, `author` TEXT NOT NULL, `author_order` INTEGER NOT NULL)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `reaction_authors_message_id` ON `reaction_authors` (`message_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `reaction_authors_message_id_reaction_id` ON `reaction_authors` (`message_id`, `reaction_id`)");
                // Three indexes cover lookups by message, by message and reaction, and by the full
                // triple. Only the last is unique, so an author is recorded once per reaction on a
                // message but may react with several different reactions.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `reaction_authors_message_id_reaction_id_author` ON `reaction_authors` (`message_id`, `reaction_id`, `author`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `reactions` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `message_id` TEXT NOT NULL, `reaction_id` TEXT NOT NULL, `counter` INTEGER NOT NULL, `reaction_order` INTEGER NOT NULL, `is_current_user_reacted` INTEGER NOT NULL)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `reactions_message_id` ON `reactions` (`message_id`)");
                // Each reaction appears once per message, with counter and reaction_order kept on
                // that single row.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `reactions_message_id_reaction_id` ON `reactions` (`message_id`, `reaction_id`)");
                // Keyed by an INTEGER _id that is NOT NULL; is_read and has_text default to 0.
                db.execSQL("CREATE TABLE IF NOT EXISTS `voicemails` (`_id` INTEGER NOT NULL, `phone_number` TEXT, `display_name` TEXT, `is_read` INTEGER NOT NULL DEFAULT 0, `duration` INTEGER, `date` INTEGER, `has_text` INTEGER NOT NULL DEFAULT 0, `transcription` TEXT, PRIMARY KEY(`_id`))");
                // Room's bookkeeping table. RoomOpenHelper reads the hash stored here whenever the
                // file is opened and compares it with the hashes this helper was built with.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the same string passed as the first identity hash to RoomOpenHelper
                // below. INSERT OR REPLACE on a fixed id keeps exactly one row, overwriting any
                // earlier value.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6ceb1e4528f729cd1dcbd8ccb83b4ede')");
            }

            // Used when RoomOpenHelper falls back to a destructive migration. It deletes every
            // table and its data, and the helper then recreates the schema with createAllTables.
            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // IF EXISTS keeps the drop from failing when a table is missing, as in a partly
                // created or much older file.
                db.execSQL("DROP TABLE IF EXISTS `attachments_local_storage`");
                db.execSQL("DROP TABLE IF EXISTS `calls`");
                db.execSQL("DROP TABLE IF EXISTS `chat_attachments`");
                db.execSQL("DROP TABLE IF EXISTS `chat_boundaries`");
                db.execSQL("DROP TABLE IF EXISTS `chat_chunks`");
                db.execSQL("DROP TABLE IF EXISTS `chat_participants`");
                db.execSQL("DROP TABLE IF EXISTS `chat_settings`");
                db.execSQL("DROP TABLE IF EXISTS `chat_settings_change2`");
                db.execSQL("DROP TABLE IF EXISTS `chats`");
                db.execSQL("DROP TABLE IF EXISTS `company_sms_group_chats`");
                db.execSQL("DROP TABLE IF EXISTS `company_sms_group_members`");
                db.execSQL("DROP TABLE IF EXISTS `company_sms_groups`");
                db.execSQL("DROP TABLE IF EXISTS `message_drafts`");
                db.execSQL("DROP TABLE IF EXISTS `message_replies`");
                db.execSQL("DROP TABLE IF EXISTS `message_statuses`");
                db.execSQL("DROP TABLE IF EXISTS `messages`");
                db.execSQL("DROP TABLE IF EXISTS `outgoing_attachments`");
                db.execSQL("DROP TABLE IF EXISTS `reaction_authors`");
                db.execSQL("DROP TABLE IF EXISTS `reactions`");
                db.execSQL("DROP TABLE IF EXISTS `voicemails`");
                // The callbacks registered on the database builder. The field is null when none
                // were registered, hence the check below.
                final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (final RoomDatabase.Callback _callback : _callbacks) {
                        // Each callback learns of the destructive migration after all twenty
                        // tables are gone, so it sees an empty schema.
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            // RoomOpenHelper runs this after createAllTables and after writing the identity hash
            // on a fresh file, so builder callbacks see complete, empty tables.
            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                // Reads the same builder callback list as dropAllTables; null means nothing to
                // notify.
                final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (final RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            // Runs on every open, after RoomOpenHelper has finished any create or upgrade work and
            // checked the identity hash.
            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // Keeps the opened handle for RoomDatabase. The cast assumes the builder's helper
                // factory produces framework-backed databases.
                AppDatabase_Impl.this.mDatabase = (FrameworkSQLiteDatabase) db;
                // The tracker is attached before the builder callbacks run, so writes those
                // callbacks make are already tracked for observers.
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (final RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            // Runs before upgrade migrations. It removes the content-sync triggers Room uses for
            // FTS tables so migrations that reshape tables do not fire them; none of the tables
            // declared here is an FTS table.
            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Left empty: with no FTS tables in this schema there are no sync triggers to recreate
            // after a migration.
            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            // Checks, one table at a time, that the file matches the expected columns, defaults,
            // primary keys and indexes. RoomOpenHelper calls it after migrations and when a
            // non-empty file comes through the create path, and refuses to continue on a false
            // result.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    final SupportSQLiteDatabase db) {
                // The initial map capacity equals the table's column count; it only sizes the map
                // and does not limit the entries.
                final Map<String, TableInfo.Column> _columnsAttachmentsLocalStorage = new HashMap<String, TableInfo.Column>(3);
                // In each column entry, the number after the boolean is 1 only on primary-key
                // columns. The boolean mirrors an explicit NOT NULL. For example, `_id` here is
                // declared INTEGER PRIMARY KEY AUTOINCREMENT with no NOT NULL, so the boolean is
                // false. In chat_attachments the same column also carries NOT NULL, so the boolean
                // there is true.
                _columnsAttachmentsLocalStorage.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachmentsLocalStorage.put("attachment_slot", new TableInfo.Column("attachment_slot", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachmentsLocalStorage.put("local_path", new TableInfo.Column("local_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Every table in this schema expects an empty foreign-key set. A file whose table
                // declared a foreign key would fail the comparison below.
                final Set<TableInfo.ForeignKey> _foreignKeysAttachmentsLocalStorage = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesAttachmentsLocalStorage = new HashSet<TableInfo.Index>(1);
                // The index name, unique flag, column list and ASC orders must match the CREATE
                // INDEX statement in createAllTables exactly. Renaming the index in only one of
                // the two places makes validation fail.
                _indicesAttachmentsLocalStorage.add(new TableInfo.Index("attachments_local_storage_attachment_slot", true, Arrays.asList("attachment_slot"), Arrays.asList("ASC")));
                final TableInfo _infoAttachmentsLocalStorage = new TableInfo("attachments_local_storage", _columnsAttachmentsLocalStorage, _foreignKeysAttachmentsLocalStorage, _indicesAttachmentsLocalStorage);
                // TableInfo.read builds the same kind of description from what the file actually
                // contains. For a missing table it finds no columns, so the comparison below
                // fails.
                final TableInfo _existingAttachmentsLocalStorage = TableInfo.read(db, "attachments_local_storage");
                // equals compares the table name, column map, foreign keys and indexes. Column
                // order and map insertion order play no part, since the columns are keyed by name.
                if (!_infoAttachmentsLocalStorage.equals(_existingAttachmentsLocalStorage)) {
                    // The message names the table, the entity class, and the expected and found
                    // shapes. Returning here skips every later table, so only the first mismatch
                    // in this alphabetical sequence is reported.
                    return new RoomOpenHelper.ValidationResult(false, "attachments_local_storage(net.evvotec.sip.data.datasource.db.entities.AttachmentLocalStorageEntity).\n Expected:\n" + _infoAttachmentsLocalStorage + "\n Found:\n" + _existingAttachmentsLocalStorage);
                }
                // calls has fifteen columns, and only call_id carries primary-key position 1.
                final Map<String, TableInfo.Column> _columnsCalls = new HashMap<String, TableInfo.Column>(15);
                _columnsCalls.put("call_id", new TableInfo.Column("call_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCalls.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCalls.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // A column with a default is also checked against the DEFAULT text read from the
                // file, so "0" here must agree with DEFAULT 0 in createAllTables.
                _columnsCalls.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsCalls.put("contact_id", new TableInfo.Column("contact_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCalls.put("contact_name", new TableInfo.Column("contact_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCalls.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The default is compared as SQL text, which is why the single quotes belong
                // inside the string.
                _columnsCalls.put("reason", new TableInfo.Column("reason", "TEXT", true, 0, "'NOT_DEFINED'", TableInfo.CREATED_FROM_ENTITY));
                _columnsCalls.put("call_type", new TableInfo.Column("call_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCalls.put("call_identity", new TableInfo.Column("call_identity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCalls.put("hg_name", new TableInfo.Column("hg_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCalls.put("hg_status", new TableInfo.Column("hg_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCalls.put("hg_answered_by", new TableInfo.Column("hg_answered_by", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCalls.put("hg_client_name", new TableInfo.Column("hg_client_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCalls.put("hg_answered_id", new TableInfo.Column("hg_answered_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysCalls = new HashSet<TableInfo.ForeignKey>(0);
                // calls has no CREATE INDEX statement, so the expected index set is empty; the key
                // comes from the primary-key flag on call_id.
                final Set<TableInfo.Index> _indicesCalls = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCalls = new TableInfo("calls", _columnsCalls, _foreignKeysCalls, _indicesCalls);
                final TableInfo _existingCalls = TableInfo.read(db, "calls");
                if (!_infoCalls.equals(_existingCalls)) {
                    return new RoomOpenHelper.ValidationResult(false, "calls(net.evvotec.sip.data.datasource.db.entities.CallEntity).\n Expected:\n" + _infoCalls + "\n Found:\n" + _existingCalls);
                }
                final Map<String, TableInfo.Column> _columnsChatAttachments = new HashMap<String, TableInfo.Column>(8);
                _columnsChatAttachments.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatAttachments.put("server_message_id", new TableInfo.Column("server_message_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatAttachments.put("attachment_slot_url", new TableInfo.Column("attachment_slot_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatAttachments.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatAttachments.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatAttachments.put("file_size", new TableInfo.Column("file_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatAttachments.put("file_width", new TableInfo.Column("file_width", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatAttachments.put("file_height", new TableInfo.Column("file_height", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysChatAttachments = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesChatAttachments = new HashSet<TableInfo.Index>(1);
                _indicesChatAttachments.add(new TableInfo.Index("chat_attachments_server_msg_id", true, Arrays.asList("server_message_id"), Arrays.asList("ASC")));
                final TableInfo _infoChatAttachments = new TableInfo("chat_attachments", _columnsChatAttachments, _foreignKeysChatAttachments, _indicesChatAttachments);
                final TableInfo _existingChatAttachments = TableInfo.read(db, "chat_attachments");
                if (!_infoChatAttachments.equals(_existingChatAttachments)) {
                    return new RoomOpenHelper.ValidationResult(false, "chat_attachments(net.evvotec.sip.data.datasource.db.entities.ChatAttachmentsEntity).\n Expected:\n" + _infoChatAttachments + "\n Found:\n" + _existingChatAttachments);
                }
                final Map<String, TableInfo.Column> _columnsChatBoundaries = new HashMap<String, TableInfo.Column>(3);
                _columnsChatBoundaries.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatBoundaries.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatBoundaries.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysChatBoundaries = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesChatBoundaries = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoChatBoundaries = new TableInfo("chat_boundaries", _columnsChatBoundaries, _foreignKeysChatBoundaries, _indicesChatBoundaries);
                final TableInfo _existingChatBoundaries = TableInfo.read(db, "chat_boundaries");
                if (!_infoChatBoundaries.equals(_existingChatBoundaries)) {
                    return new RoomOpenHelper.ValidationResult(false, "chat_boundaries(net.evvotec.sip.data.datasource.db.entities.ChatBoundaryEntity).\n Expected:\n" + _infoChatBoundaries + "\n Found:\n" + _existingChatBoundaries);
                }
                final Map<String, TableInfo.Column> _columnsChatChunks = new HashMap<String, TableInfo.Column>(6);
                _columnsChatChunks.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatChunks.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatChunks.put("chunk_begin_date", new TableInfo.Column("chunk_begin_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatChunks.put("chunk_begin_uid", new TableInfo.Column("chunk_begin_uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatChunks.put("chunk_end_date", new TableInfo.Column("chunk_end_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatChunks.put("chunk_end_uid", new TableInfo.Column("chunk_end_uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysChatChunks = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesChatChunks = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoChatChunks = new TableInfo("chat_chunks", _columnsChatChunks, _foreignKeysChatChunks, _indicesChatChunks);
                final TableInfo _existingChatChunks = TableInfo.read(db, "chat_chunks");
                if (!_infoChatChunks.equals(_existingChatChunks)) {
                    return new RoomOpenHelper.ValidationResult(false, "chat_chunks(net.evvotec.sip.data.datasource.db.entities.ChatChunkEntity).\n Expected:\n" + _infoChatChunks + "\n Found:\n" + _existingChatChunks);
                }
                final Map<String, TableInfo.Column> _columnsChatParticipants = new HashMap<String, TableInfo.Column>(6);
                _columnsChatParticipants.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatParticipants.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatParticipants.put("server_contact_id", new TableInfo.Column("server_contact_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatParticipants.put("contact_jid", new TableInfo.Column("contact_jid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatParticipants.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The default "2" must stay in step with DEFAULT 2 on affiliation in
                // createAllTables.
                _columnsChatParticipants.put("affiliation", new TableInfo.Column("affiliation", "INTEGER", true, 0, "2", TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysChatParticipants = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesChatParticipants = new HashSet<TableInfo.Index>(2);
                _indicesChatParticipants.add(new TableInfo.Index("chat_participants_chat_id", false, Arrays.asList("chat_id"), Arrays.asList("ASC")));
                // Column order in a composite index counts: (chat_id, contact_jid) would not match
                // an index on (contact_jid, chat_id).
                _indicesChatParticipants.add(new TableInfo.Index("chat_participants_contact_jid", true, Arrays.asList("chat_id", "contact_jid"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoChatParticipants = new TableInfo("chat_participants", _columnsChatParticipants, _foreignKeysChatParticipants, _indicesChatParticipants);
                final TableInfo _existingChatParticipants = TableInfo.read(db, "chat_participants");
                if (!_infoChatParticipants.equals(_existingChatParticipants)) {
                    return new RoomOpenHelper.ValidationResult(false, "chat_participants(net.evvotec.sip.data.datasource.db.entities.ChatParticipantEntity).\n Expected:\n" + _infoChatParticipants + "\n Found:\n" + _existingChatParticipants);
                }
                final Map<String, TableInfo.Column> _columnsChatSettings = new HashMap<String, TableInfo.Column>(5);
                _columnsChatSettings.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatSettings.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatSettings.put("setting_id", new TableInfo.Column("setting_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatSettings.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatSettings.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysChatSettings = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesChatSettings = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoChatSettings = new TableInfo("chat_settings", _columnsChatSettings, _foreignKeysChatSettings, _indicesChatSettings);
                final TableInfo _existingChatSettings = TableInfo.read(db, "chat_settings");
                if (!_infoChatSettings.equals(_existingChatSettings)) {
                    return new RoomOpenHelper.ValidationResult(false, "chat_settings(net.evvotec.sip.data.datasource.db.entities.ChatSettingEntity).\n Expected:\n" + _infoChatSettings + "\n Found:\n" + _existingChatSettings);
                }
                final Map<String, TableInfo.Column> _columnsChatSettingsChange2 = new HashMap<String, TableInfo.Column>(10);
                _columnsChatSettingsChange2.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatSettingsChange2.put("server_message_id", new TableInfo.Column("server_message_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatSettingsChange2.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatSettingsChange2.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatSettingsChange2.put("sender_id", new TableInfo.Column("sender_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatSettingsChange2.put("target_participant_jid", new TableInfo.Column("target_participant_jid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatSettingsChange2.put("update_type", new TableInfo.Column("update_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsChatSettingsChange2.put("updated_value", new TableInfo.Column("updated_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // "NULL" here pairs with the explicit DEFAULT NULL in the CREATE statement.
                // updated_value, which has no DEFAULT clause, uses a Java null instead.
                _columnsChatSettingsChange2.put("updated_value_additional", new TableInfo.Column("updated_value_additional", "TEXT", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
                _columnsChatSettingsChange2.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysChatSettingsChange2 = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesChatSettingsChange2 = new HashSet<TableInfo.Index>(1);
                _indicesChatSettingsChange2.add(new TableInfo.Index("chat_settings_change_server_msg_id_target_participant_jid", true, Arrays.asList("server_message_id", "target_participant_jid"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoChatSettingsChange2 = new TableInfo("chat_settings_change2", _columnsChatSettingsChange2, _foreignKeysChatSettingsChange2, _indicesChatSettingsChange2);
                final TableInfo _existingChatSettingsChange2 = TableInfo.read(db, "chat_settings_change2");
                if (!_infoChatSettingsChange2.equals(_existingChatSettingsChange2)) {
                    return new RoomOpenHelper.ValidationResult(false, "chat_settings_change2(net.evvotec.sip.data.datasource.db.entities.ChatSettingsChangeEntity).\n Expected:\n" + _infoChatSettingsChange2 + "\n Found:\n" + _existingChatSettingsChange2);
                }
                // Twenty entries, one per column of chats. Adding a column to the CREATE statement
                // without adding it here makes every existing file fail validation.
                final Map<String, TableInfo.Column> _columnsChats = new HashMap<String, TableInfo.Column>(20);
                _columnsChats.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChats.put("jid", new TableInfo.Column("jid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChats.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChats.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChats.put("last_msg_type", new TableInfo.Column("last_msg_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsChats.put("last_msg_id", new TableInfo.Column("last_msg_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChats.put("last_msg_time", new TableInfo.Column("last_msg_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsChats.put("chat_sub_type", new TableInfo.Column("chat_sub_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsChats.put("pin_time", new TableInfo.Column("pin_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsChats.put("created_by_current_user", new TableInfo.Column("created_by_current_user", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsChats.put("draft_text", new TableInfo.Column("draft_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChats.put("last_history_changes_request_time", new TableInfo.Column("last_history_changes_request_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsChats.put("mention_time", new TableInfo.Column("mention_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsChats.put("is_joined", new TableInfo.Column("is_joined", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
                _columnsChats.put("reactions_tag", new TableInfo.Column("reactions_tag", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsChats.put("last_read_chat_time", new TableInfo.Column("last_read_chat_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // Same pairing as in chat_settings_change2: the nullable unread_count carries the
                // default text "NULL" to match its explicit DEFAULT NULL.
                _columnsChats.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
                _columnsChats.put("last_preload_time", new TableInfo.Column("last_preload_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsChats.put("is_hidden", new TableInfo.Column("is_hidden", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsChats.put("last_displayed_message_timestamp", new TableInfo.Column("last_displayed_message_timestamp", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysChats = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesChats = new HashSet<TableInfo.Index>(2);
                _indicesChats.add(new TableInfo.Index("chats_chat_sub_type", false, Arrays.asList("chat_sub_type"), Arrays.asList("ASC")));
                // The unique flag matters: chats_jid is expected unique and chats_chat_sub_type is
                // not, matching the two CREATE INDEX statements.
                _indicesChats.add(new TableInfo.Index("chats_jid", true, Arrays.asList("jid"), Arrays.asList("ASC")));
                final TableInfo _infoChats = new TableInfo("chats", _columnsChats, _foreignKeysChats, _indicesChats);
                final TableInfo _existingChats = TableInfo.read(db, "chats");
                if (!_infoChats.equals(_existingChats)) {
                    return new RoomOpenHelper.ValidationResult(false, "chats(net.evvotec.sip.data.datasource.db.entities.ChatEntity).\n Expected:\n" + _infoChats + "\n Found:\n" + _existingChats);
                }
                final Map<String, TableInfo.Column> _columnsCompanySmsGroupChats = new HashMap<String, TableInfo.Column>(3);
                _columnsCompanySmsGroupChats.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCompanySmsGroupChats.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCompanySmsGroupChats.put("chat_jid", new TableInfo.Column("chat_jid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysCompanySmsGroupChats = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesCompanySmsGroupChats = new HashSet<TableInfo.Index>(1);
                _indicesCompanySmsGroupChats.add(new TableInfo.Index("company_sms_group_chats_chat_jid", false, Arrays.asList("chat_jid"), Arrays.asList("ASC")));
                final TableInfo _infoCompanySmsGroupChats = new TableInfo("company_sms_group_chats", _columnsCompanySmsGroupChats, _foreignKeysCompanySmsGroupChats, _indicesCompanySmsGroupChats);
                final TableInfo _existingCompanySmsGroupChats = TableInfo.read(db, "company_sms_group_chats");
                if (!_infoCompanySmsGroupChats.equals(_existingCompanySmsGroupChats)) {
                    return new RoomOpenHelper.ValidationResult(false, "company_sms_group_chats(net.evvotec.sip.data.datasource.db.entities.CompanySmsGroupChatEntity).\n Expected:\n" + _infoCompanySmsGroupChats + "\n Found:\n" + _existingCompanySmsGroupChats);
                }
                final Map<String, TableInfo.Column> _columnsCompanySmsGroupMembers = new HashMap<String, TableInfo.Column>(3);
                _columnsCompanySmsGroupMembers.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCompanySmsGroupMembers.put("group_jid", new TableInfo.Column("group_jid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCompanySmsGroupMembers.put("member_jid", new TableInfo.Column("member_jid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysCompanySmsGroupMembers = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesCompanySmsGroupMembers = new HashSet<TableInfo.Index>(1);
                _indicesCompanySmsGroupMembers.add(new TableInfo.Index("company_sms_group_members_group_jid", false, Arrays.asList("group_jid"), Arrays.asList("ASC")));
                final TableInfo _infoCompanySmsGroupMembers = new TableInfo("company_sms_group_members", _columnsCompanySmsGroupMembers, _foreignKeysCompanySmsGroupMembers, _indicesCompanySmsGroupMembers);
                final TableInfo _existingCompanySmsGroupMembers = TableInfo.read(db, "company_sms_group_members");
                if (!_infoCompanySmsGroupMembers.equals(_existingCompanySmsGroupMembers)) {
                    return new RoomOpenHelper.ValidationResult(false, "company_sms_group_members(net.evvotec.sip.data.datasource.db.entities.CompanySmsGroupMemberEntity).\n Expected:\n" + _infoCompanySmsGroupMembers + "\n Found:\n" + _existingCompanySmsGroupMembers);
                }
                final Map<String, TableInfo.Column> _columnsCompanySmsGroups = new HashMap<String, TableInfo.Column>(3);
                _columnsCompanySmsGroups.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCompanySmsGroups.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCompanySmsGroups.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysCompanySmsGroups = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesCompanySmsGroups = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCompanySmsGroups = new TableInfo("company_sms_groups", _columnsCompanySmsGroups, _foreignKeysCompanySmsGroups, _indicesCompanySmsGroups);
                final TableInfo _existingCompanySmsGroups = TableInfo.read(db, "company_sms_groups");
                if (!_infoCompanySmsGroups.equals(_existingCompanySmsGroups)) {
                    return new RoomOpenHelper.ValidationResult(false, "company_sms_groups(net.evvotec.sip.data.datasource.db.entities.CompanySmsGroupEntity).\n Expected:\n" + _infoCompanySmsGroups + "\n Found:\n" + _existingCompanySmsGroups);
                }
                final Map<String, TableInfo.Column> _columnsMessageDrafts = new HashMap<String, TableInfo.Column>(5);
                _columnsMessageDrafts.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageDrafts.put("chat_jid", new TableInfo.Column("chat_jid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageDrafts.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageDrafts.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageDrafts.put("replay_message_id", new TableInfo.Column("replay_message_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysMessageDrafts = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesMessageDrafts = new HashSet<TableInfo.Index>(1);
                // The expected name is message_draft_chat_jid, singular, exactly as created; the
                // unique flag is true.
                _indicesMessageDrafts.add(new TableInfo.Index("message_draft_chat_jid", true, Arrays.asList("chat_jid"), Arrays.asList("ASC")));
                final TableInfo _infoMessageDrafts = new TableInfo("message_drafts", _columnsMessageDrafts, _foreignKeysMessageDrafts, _indicesMessageDrafts);
                final TableInfo _existingMessageDrafts = TableInfo.read(db, "message_drafts");
                if (!_infoMessageDrafts.equals(_existingMessageDrafts)) {
                    return new RoomOpenHelper.ValidationResult(false, "message_drafts(net.evvotec.sip.data.datasource.db.entities.MessageDraftEntity).\n Expected:\n" + _infoMessageDrafts + "\n Found:\n" + _existingMessageDrafts);
                }
                final Map<String, TableInfo.Column> _columnsMessageReplies = new HashMap<String, TableInfo.Column>(15);
                _columnsMessageReplies.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageReplies.put("server_message_id", new TableInfo.Column("server_message_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageReplies.put("reply_target_uid", new TableInfo.Column("reply_target_uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageReplies.put("reply_target_server_message_id", new TableInfo.Column("reply_target_server_message_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageReplies.put("reply_sender_id", new TableInfo.Column("reply_sender_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageReplies.put("reply_body", new TableInfo.Column("reply_body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageReplies.put("reply_sub_type", new TableInfo.Column("reply_sub_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageReplies.put("reply_msg_date", new TableInfo.Column("reply_msg_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageReplies.put("reply_version", new TableInfo.Column("reply_version", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageReplies.put("reply_attachment_slot_url", new TableInfo.Column("reply_attachment_slot_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageReplies.put("reply_file_name", new TableInfo.Column("reply_file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageReplies.put("reply_mime_type", new TableInfo.Column("reply_mime_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageReplies.put("reply_file_size", new TableInfo.Column("reply_file_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageReplies.put("reply_file_width", new TableInfo.Column("reply_file_width", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageReplies.put("reply_file_height", new TableInfo.Column("reply_file_height", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysMessageReplies = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesMessageReplies = new HashSet<TableInfo.Index>(1);
                _indicesMessageReplies.add(new TableInfo.Index("message_replies_server_msg_id", true, Arrays.asList("server_message_id"), Arrays.asList("ASC")));
                final TableInfo _infoMessageReplies = new TableInfo("message_replies", _columnsMessageReplies, _foreignKeysMessageReplies, _indicesMessageReplies);
                final TableInfo _existingMessageReplies = TableInfo.read(db, "message_replies");
                if (!_infoMessageReplies.equals(_existingMessageReplies)) {
                    return new RoomOpenHelper.ValidationResult(false, "message_replies(net.evvotec.sip.data.datasource.db.entities.MessageReplyEntity).\n Expected:\n" + _infoMessageReplies + "\n Found:\n" + _existingMessageReplies);
                }
                final Map<String, TableInfo.Column> _columnsMessageStatuses = new HashMap<String, TableInfo.Column>(5);
                _columnsMessageStatuses.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageStatuses.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageStatuses.put("server_message_id", new TableInfo.Column("server_message_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageStatuses.put("status_timestamp", new TableInfo.Column("status_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageStatuses.put("message_status", new TableInfo.Column("message_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysMessageStatuses = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesMessageStatuses = new HashSet<TableInfo.Index>(2);
                _indicesMessageStatuses.add(new TableInfo.Index("message_statuses_chat_id_status", false, Arrays.asList("chat_id", "message_status"), Arrays.asList("ASC", "ASC")));
                _indicesMessageStatuses.add(new TableInfo.Index("message_statuses_server_msg_id", true, Arrays.asList("server_message_id"), Arrays.asList("ASC")));
                final TableInfo _infoMessageStatuses = new TableInfo("message_statuses", _columnsMessageStatuses, _foreignKeysMessageStatuses, _indicesMessageStatuses);
                final TableInfo _existingMessageStatuses = TableInfo.read(db, "message_statuses");
                if (!_infoMessageStatuses.equals(_existingMessageStatuses)) {
                    return new RoomOpenHelper.ValidationResult(false, "message_statuses(net.evvotec.sip.data.datasource.db.entities.MessageStatusEntity).\n Expected:\n" + _infoMessageStatuses + "\n Found:\n" + _existingMessageStatuses);
                }
                final Map<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(13);
                _columnsMessages.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("server_message_id", new TableInfo.Column("server_message_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("msg_date", new TableInfo.Column("msg_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("sender_id", new TableInfo.Column("sender_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("sub_type", new TableInfo.Column("sub_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("msg_update_state", new TableInfo.Column("msg_update_state", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("version", new TableInfo.Column("version", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("is_mentioned", new TableInfo.Column("is_mentioned", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("is_completed", new TableInfo.Column("is_completed", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(1);
                // The flag is false here, so a file where this index had been created as unique
                // would not match.
                _indicesMessages.add(new TableInfo.Index("messages_server_msg_id", false, Arrays.asList("server_message_id"), Arrays.asList("ASC")));
                final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
                final TableInfo _existingMessages = TableInfo.read(db, "messages");
                if (!_infoMessages.equals(_existingMessages)) {
                    return new RoomOpenHelper.ValidationResult(false, "messages(net.evvotec.sip.data.datasource.db.entities.MessageEntity).\n Expected:\n" + _infoMessages + "\n Found:\n" + _existingMessages);
                }
                final Map<String, TableInfo.Column> _columnsOutgoingAttachments = new HashMap<String, TableInfo.Column>(16);
                _columnsOutgoingAttachments.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOutgoingAttachments.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOutgoingAttachments.put("chat_jid", new TableInfo.Column("chat_jid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // "''" is the quoted SQL literal from the CREATE statement, compared as text like
                // the 'NOT_DEFINED' default on calls.
                _columnsOutgoingAttachments.put("original_uri", new TableInfo.Column("original_uri", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsOutgoingAttachments.put("local_path", new TableInfo.Column("local_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOutgoingAttachments.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsOutgoingAttachments.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsOutgoingAttachments.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOutgoingAttachments.put("file_width", new TableInfo.Column("file_width", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOutgoingAttachments.put("file_height", new TableInfo.Column("file_height", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOutgoingAttachments.put("download_url", new TableInfo.Column("download_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOutgoingAttachments.put("upload_url", new TableInfo.Column("upload_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOutgoingAttachments.put("headers", new TableInfo.Column("headers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOutgoingAttachments.put("load_state", new TableInfo.Column("load_state", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOutgoingAttachments.put("load_progress", new TableInfo.Column("load_progress", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOutgoingAttachments.put("error", new TableInfo.Column("error", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysOutgoingAttachments = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesOutgoingAttachments = new HashSet<TableInfo.Index>(1);
                // Both columns are expected in the order chat_jid, original_uri, and the index
                // must be unique.
                _indicesOutgoingAttachments.add(new TableInfo.Index("outgoing_attachments_chat_jid_original_uri", true, Arrays.asList("chat_jid", "original_uri"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoOutgoingAttachments = new TableInfo("outgoing_attachments", _columnsOutgoingAttachments, _foreignKeysOutgoingAttachments, _indicesOutgoingAttachments);
                final TableInfo _existingOutgoingAttachments = TableInfo.read(db, "outgoing_attachments");
                if (!_infoOutgoingAttachments.equals(_existingOutgoingAttachments)) {
                    return new RoomOpenHelper.ValidationResult(false, "outgoing_attachments(net.evvotec.sip.data.datasource.db.entities.OutgoingAttachmentEntity).\n Expected:\n" + _infoOutgoingAttachments + "\n Found:\n" + _existingOutgoingAttachments);
                }
                final Map<String, TableInfo.Column> _columnsReactionAuthors = new HashMap<String, TableInfo.Column>(5);
                _columnsReactionAuthors.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReactionAuthors.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReactionAuthors.put("reaction_id", new TableInfo.Column("reaction_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReactionAuthors.put("author", new TableInfo.Column("author", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReactionAuthors.put("author_order", new TableInfo.Column("author_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysReactionAuthors = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesReactionAuthors = new HashSet<TableInfo.Index>(3);
                _indicesReactionAuthors.add(new TableInfo.Index("reaction_authors_message_id", false, Arrays.asList("message_id"), Arrays.asList("ASC")));
                _indicesReactionAuthors.add(new TableInfo.Index("reaction_authors_message_id_reaction_id", false, Arrays.asList("message_id", "reaction_id"), Arrays.asList("ASC", "ASC")));
                // All three reaction_authors indexes must be present with these exact flags; only
                // the three-column one is expected to be unique.
                _indicesReactionAuthors.add(new TableInfo.Index("reaction_authors_message_id_reaction_id_author", true, Arrays.asList("message_id", "reaction_id", "author"), Arrays.asList("ASC", "ASC", "ASC")));
                final TableInfo _infoReactionAuthors = new TableInfo("reaction_authors", _columnsReactionAuthors, _foreignKeysReactionAuthors, _indicesReactionAuthors);
                final TableInfo _existingReactionAuthors = TableInfo.read(db, "reaction_authors");
                if (!_infoReactionAuthors.equals(_existingReactionAuthors)) {
                    return new RoomOpenHelper.ValidationResult(false, "reaction_authors(net.evvotec.sip.data.datasource.db.entities.ReactionAuthorEntity).\n Expected:\n" + _infoReactionAuthors + "\n Found:\n" + _existingReactionAuthors);
                }
                final Map<String, TableInfo.Column> _columnsReactions = new HashMap<String, TableInfo.Column>(6);
                _columnsReactions.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReactions.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReactions.put("reaction_id", new TableInfo.Column("reaction_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReactions.put("counter", new TableInfo.Column("counter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReactions.put("reaction_order", new TableInfo.Column("reaction_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReactions.put("is_current_user_reacted", new TableInfo.Column("is_current_user_reacted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysReactions = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesReactions = new HashSet<TableInfo.Index>(2);
                _indicesReactions.add(new TableInfo.Index("reactions_message_id", false, Arrays.asList("message_id"), Arrays.asList("ASC")));
                // The expected set has one plain index and one unique pair index, mirroring the
                // two statements in createAllTables.
                _indicesReactions.add(new TableInfo.Index("reactions_message_id_reaction_id", true, Arrays.asList("message_id", "reaction_id"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoReactions = new TableInfo("reactions", _columnsReactions, _foreignKeysReactions, _indicesReactions);
                final TableInfo _existingReactions = TableInfo.read(db, "reactions");
                if (!_infoReactions.equals(_existingReactions)) {
                    return new RoomOpenHelper.ValidationResult(false, "reactions(net.evvotec.sip.data.datasource.db.entities.ReactionEntity).\n Expected:\n" + _infoReactions + "\n Found:\n" + _existingReactions);
                }
                final Map<String, TableInfo.Column> _columnsVoicemails = new HashMap<String, TableInfo.Column>(8);
                _columnsVoicemails.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVoicemails.put("phone_number", new TableInfo.Column("phone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVoicemails.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVoicemails.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsVoicemails.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVoicemails.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVoicemails.put("has_text", new TableInfo.Column("has_text", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsVoicemails.put("transcription", new TableInfo.Column("transcription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysVoicemails = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesVoicemails = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVoicemails = new TableInfo("voicemails", _columnsVoicemails, _foreignKeysVoicemails, _indicesVoicemails);
                final TableInfo _existingVoicemails = TableInfo.read(db, "voicemails");
                if (!_infoVoicemails.equals(_existingVoicemails)) {
                    return new RoomOpenHelper.ValidationResult(false, "voicemails(net.evvotec.sip.data.datasource.db.entities.VoicemailEntity).\n Expected:\n" + _infoVoicemails + "\n Found:\n" + _existingVoicemails);
                }
                // Reached only when all twenty tables matched; no message is needed for a valid
                // result.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6ceb1e4528f729cd1dcbd8ccb83b4ede", "9a3c79d6ca3144af004ed764c168bb04");
        // Passes the builder's context and file name together with the RoomOpenHelper callback; a
        // null name gives an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // The factory comes from the builder configuration. Building the helper does not open the
        // file; that happens when a database handle is first requested, which is when the callback
        // above runs.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Lazily creates one ChatsDao_Impl per database instance using double-checked locking, so
     * repeated calls return the same object.
     */
    @Override
    public final ChatsDao getChatsDao() {
        // Fast path without locking once the DAO exists. This relies on the field being volatile.
        if (chatsDao != null) {
            return chatsDao;
        } else {
            // Locks on the database object itself; getMessageDeliveringDao uses the same lock.
            synchronized(this) {
                // Checked again under the lock, because two threads can both see null at the first
                // check. The second thread to get the lock finds the instance the first one
                // created and returns it.
                if(chatsDao == null) {
                    chatsDao = new ChatsDao_Impl(this);
                }
                return chatsDao;
            }
        }
    }

    /**
     * Same double-checked lazy creation as getChatsDao, for messageDeliveringDao.
     */
    @Override
    public final MessageDeliveringDao getMessageDeliveringDao() {
        if (messageDeliveringDao != null) {
            return messageDeliveringDao;
        } else {
            synchronized(this) {
                // The second check under the lock keeps two racing callers from each building
                // their own instance.
                if(messageDeliveringDao == null) {
                    messageDeliveringDao = new MessageDeliveringDao_Impl(this);
                }
                return messageDeliveringDao;
            }
        }
    }

    /**
     * Returns an empty list, so Room applies no automatic migrations. Opening a file with an older
     * schema version relies on migrations added through the builder or on a destructive fallback,
     * and the spec map passed in is not read.
     */
    @Override
    public final List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    /**
     * An empty set, so the builder does not need to supply any AutoMigrationSpec instance.
     */
    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * Tells Room which converter classes each DAO needs supplied through the builder.
     */
    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Every DAO maps to an empty list, so none of them needs a converter instance from the
        // builder.
        _typeConvertersMap.put(MessagesDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ChatsDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(MessageDeliveringDao.class, Collections.<Class<?>>emptyList());
        // The returned map is a fresh HashMap built on each call.
        return _typeConvertersMap;
    }
}
