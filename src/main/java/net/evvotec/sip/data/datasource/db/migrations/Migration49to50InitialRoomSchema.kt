/*
 * Rebuilds the call, chat, message, draft and voicemail tables of a version-49 database into fixed
 * column layouts for version 50 and carries their rows over. For most tables, migrate creates the
 * new layout under a _tmp name and passes it to replaceTable, which swaps it in under the real
 * name and copies the columns the two tables share. Message drafts take their own path, which
 * filters and merges rows while copying. Each swap drops the old table along with its indexes and
 * triggers, so those for each table are created again right after its swap.
 */
package net.evvotec.sip.data.datasource.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Declared for the step from 49 to 50, so Room runs it only for a database at exactly version 49
 * that is opened for version 50.
 */
class Migration49to50InitialRoomSchema : Migration(49, 50) {
    override fun migrate(database: SupportSQLiteDatabase) {
        val sqLiteDatabase = database

        // The attachments_local_storage table is not rebuilt here, so it only gains a unique index
        // on attachment_slot; building the index fails if two existing rows share a slot.
        sqLiteDatabase.execSQL(
            "CREATE UNIQUE INDEX IF NOT EXISTS attachments_local_storage_attachment_slot " +
                    "ON attachments_local_storage(attachment_slot)"
        )

        // The DEFAULT values only fill later inserts that leave a column out; the copy in
        // replaceTable names every column, so no default applies to copied rows.
        sqLiteDatabase.execSQL(
            "CREATE TABLE calls_tmp " +
                    "(call_id TEXT PRIMARY KEY NOT NULL, " +
                    "time INTEGER," +
                    "duration INTEGER," +
                    "type INTEGER NOT NULL DEFAULT 0," +
                    "contact_id TEXT," +
                    "contact_name TEXT," +
                    "phone TEXT)"
        )
        // Afterwards calls holds exactly the columns declared above; any other column of the old
        // calls table is not copied.
        replaceTable(sqLiteDatabase, "calls_tmp", "calls")

        sqLiteDatabase.execSQL(
            "CREATE TABLE chat_attachments_tmp " +
                    "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    "server_message_id TEXT NOT NULL," +
                    "attachment_slot_url TEXT NOT NULL," +
                    "file_name TEXT NOT NULL," +
                    "mime_type TEXT," +
                    "file_size INTEGER," +
                    "file_width INTEGER," +
                    "file_height INTEGER)"
        )
        replaceTable(sqLiteDatabase, "chat_attachments_tmp", "chat_attachments")
        // Created after the swap because the old index, if one existed, followed the renamed table
        // and was dropped with tmp_chat_attachments.
        sqLiteDatabase.execSQL(
            "CREATE UNIQUE INDEX IF NOT EXISTS chat_attachments_server_msg_id ON chat_attachments" +
                    "(server_message_id)"
        )

        sqLiteDatabase.execSQL(
            "CREATE TABLE chat_chunks_tmp " +
                    "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    "chat_id INTEGER NOT NULL," +
                    "chunk_begin_date INTEGER NOT NULL," +
                    "chunk_begin_uid TEXT NOT NULL," +
                    "chunk_end_date INTEGER NOT NULL," +
                    "chunk_end_uid TEXT NOT NULL)"
        )
        replaceTable(sqLiteDatabase, "chat_chunks_tmp", "chat_chunks")

        sqLiteDatabase.execSQL(
            "CREATE TABLE chats_tmp " +
                    "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    "jid TEXT," +
                    "name TEXT," +
                    "description TEXT," +
                    "last_msg_type INTEGER NOT NULL DEFAULT 0," +
                    "last_msg_id INTEGER," +
                    "last_msg_time INTEGER NOT NULL DEFAULT 0," +
                    "chat_sub_type INTEGER NOT NULL DEFAULT 0," +
                    "pin_time INTEGER NOT NULL DEFAULT 0," +
                    "created_by_current_user INTEGER NOT NULL DEFAULT 0," +
                    "draft_text TEXT ," +
                    "last_history_changes_request_time INTEGER NOT NULL DEFAULT 0 ," +
                    "mention_time INTEGER NOT NULL DEFAULT 0 ," +
                    "is_joined INTEGER NOT NULL DEFAULT 1," +
                    "reactions_tag INTEGER NOT NULL DEFAULT 0 ," +
                    "last_read_chat_time INTEGER NOT NULL DEFAULT 0," +
                    "unread_count INTEGER DEFAULT NULL," +
                    "last_preload_time INTEGER NOT NULL DEFAULT 0," +
                    "is_hidden INTEGER NOT NULL DEFAULT 0)"
        )
        // The chats indexes and triggers come after this swap, since any earlier ones went away
        // with tmp_chats.
        replaceTable(sqLiteDatabase, "chats_tmp", "chats")
        sqLiteDatabase.execSQL(
            "CREATE UNIQUE INDEX IF NOT EXISTS chats_jid " +
                    "ON chats(jid)"
        )
        sqLiteDatabase.execSQL(
            "CREATE INDEX IF NOT EXISTS chats_chat_sub_type " +
                    "ON chats(chat_sub_type)"
        )
        // Every chat inserted from now on gets two chat_settings rows, with setting_id 0 and 1,
        // value 0 and is_synced 1; chats copied in by the swap above were inserted before this
        // trigger existed and get none.
        sqLiteDatabase.execSQL(
            "CREATE TRIGGER IF NOT EXISTS insert_chat AFTER INSERT " +
                    "ON chats FOR EACH ROW BEGIN " +
                    "INSERT INTO chat_settings(chat_id, setting_id, value, is_synced) VALUES (NEW._ID, 0, 0, 1), (NEW._ID, 1, 0, 1); " +
                    "END;"
        )
        // Before a chat row is deleted, its rows in chat_settings and outgoing_attachments are
        // removed, matched on the chat's _id.
        sqLiteDatabase.execSQL(
            "CREATE TRIGGER IF NOT EXISTS delete_chat BEFORE DELETE " +
                    "ON chats FOR EACH ROW BEGIN " +
                    "DELETE FROM chat_settings WHERE chat_id=OLD._ID; " +
                    "DELETE FROM outgoing_attachments WHERE chat_id=OLD._ID; " +
                    "END;"
        )

        sqLiteDatabase.execSQL(
            "CREATE TABLE company_sms_groups_tmp " +
                    "(id TEXT NOT NULL PRIMARY KEY," +
                    "name TEXT," +
                    "phone TEXT)"
        )
        replaceTable(sqLiteDatabase, "company_sms_groups_tmp", "company_sms_groups")
        // The index goes on company_sms_group_members, which keeps its existing layout here.
        sqLiteDatabase.execSQL(
            "CREATE INDEX IF NOT EXISTS company_sms_group_members_group_jid " +
                    "ON company_sms_group_members(group_jid)"
        )

        sqLiteDatabase.execSQL(
            "CREATE TABLE message_drafts_tmp " +
                    "(_id INTEGER NOT NULL PRIMARY KEY," +
                    "chat_jid TEXT," +
                    "timestamp INTEGER NOT NULL DEFAULT 0," +
                    "text TEXT," +
                    "replay_message_id TEXT)"
        )
        // Drafts are copied with a grouping query instead of replaceTable
        sqLiteDatabase.execSQL("ALTER TABLE message_drafts RENAME TO tmp_message_drafts")
        sqLiteDatabase.execSQL("ALTER TABLE message_drafts_tmp RENAME TO message_drafts")
        // Keeps only rows whose chat_jid is neither NULL nor empty, and writes one row per
        // distinct _id, chat_jid, text and replay_message_id with the largest timestamp among
        // them. For example, two rows equal in those four columns with timestamps 5 and 9 become
        // one row with timestamp 9.
        sqLiteDatabase.execSQL(
            "INSERT INTO message_drafts(_id, chat_jid, timestamp, text, replay_message_id) " +
                    "SELECT _id, chat_jid, MAX(timestamp), text, replay_message_id " +
                    "FROM tmp_message_drafts " +
                    "WHERE chat_jid IS NOT NULL AND chat_jid != \"\" " +
                    "GROUP BY _id, chat_jid, text, replay_message_id"
        )
        // Dropped only after the INSERT, which reads from it.
        sqLiteDatabase.execSQL("DROP TABLE tmp_message_drafts")
        sqLiteDatabase.execSQL(
            "CREATE UNIQUE INDEX IF NOT EXISTS message_draft_chat_jid " +
                    "ON message_drafts(chat_jid)"
        )

        sqLiteDatabase.execSQL(
            "CREATE TABLE message_replies_tmp " +
                    "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    "server_message_id TEXT NOT NULL," +
                    "reply_target_uid TEXT NOT NULL," +
                    "reply_target_server_message_id TEXT NOT NULL," +
                    "reply_sender_id TEXT NOT NULL," +
                    "reply_body TEXT NOT NULL," +
                    "reply_sub_type INTEGER NOT NULL," +
                    "reply_msg_date INTEGER NOT NULL," +
                    "reply_version INTEGER NOT NULL DEFAULT 0," +
                    "reply_attachment_slot_url TEXT," +
                    "reply_file_name TEXT," +
                    "reply_mime_type TEXT," +
                    "reply_file_size INTEGER," +
                    "reply_file_width INTEGER," +
                    "reply_file_height INTEGER)"
        )
        replaceTable(sqLiteDatabase, "message_replies_tmp", "message_replies")
        sqLiteDatabase.execSQL(
            "CREATE UNIQUE INDEX IF NOT EXISTS message_replies_server_msg_id " +
                    "ON message_replies(server_message_id)"
        )

        sqLiteDatabase.execSQL(
            "CREATE TABLE messages_tmp " +
                    "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    "server_message_id TEXT NOT NULL," +
                    "chat_id INTEGER NOT NULL," +
                    "uid TEXT," +
                    "msg_date INTEGER NOT NULL," +
                    "body TEXT NOT NULL," +
                    "sender_id INTEGER NOT NULL," +
                    "sub_type INTEGER NOT NULL DEFAULT 0," +
                    "msg_update_state INTEGER NOT NULL DEFAULT 0," +
                    "version INTEGER NOT NULL DEFAULT 0," +
                    "format TEXT," +
                    "is_mentioned INTEGER NOT NULL DEFAULT 0," +
                    "is_completed INTEGER NOT NULL DEFAULT 1)"
        )
        // Unlike the unique server_message_id indexes on chat_attachments and message_replies, the
        // one on messages allows repeated values.
        replaceTable(sqLiteDatabase, "messages_tmp", "messages")
        sqLiteDatabase.execSQL(
            "CREATE INDEX IF NOT EXISTS messages_server_msg_id " +
                    "ON messages(server_message_id)"
        )

        sqLiteDatabase.execSQL(
            "CREATE TABLE voicemails_tmp " +
                    "(_id INTEGER NOT NULL PRIMARY KEY," +
                    "phone_number TEXT," +
                    "display_name TEXT," +
                    "is_read INTEGER NOT NULL DEFAULT 0," +
                    "duration INTEGER," +
                    "date INTEGER," +
                    "has_text INTEGER NOT NULL DEFAULT 0," +
                    "transcription TEXT)"
        )
        replaceTable(sqLiteDatabase, "voicemails_tmp", "voicemails")
    }

    // Swaps [table] for the freshly created [tmpTable], copying over the columns that [tmpTable] defines
    private fun replaceTable(db: SupportSQLiteDatabase, tmpTable: String, table: String) {
        val columnNames = db.query("PRAGMA table_info($tmpTable);").use { cursor ->
            val names = mutableListOf<String>()
            if (cursor.moveToFirst()) {
                do {
                    names.add(cursor.getString(cursor.getColumnIndexOrThrow("name")) ?: "")
                } while (cursor.moveToNext())
            }
            names
        }
        // For calls_tmp this gives call_id,time,duration,type,contact_id,contact_name,phone. The
        // same list is used on both sides of the INSERT, so each value lands in the column of the
        // same name.
        val columnsString = columnNames.joinToString(",")
        // The old table is renamed out of the way first so the new one can take the real name. The
        // old table must still have every listed column, or the INSERT fails; its other columns
        // are left behind and dropped.
        db.execSQL("ALTER TABLE $table RENAME TO tmp_$table")
        db.execSQL("ALTER TABLE $tmpTable RENAME TO $table")
        db.execSQL("INSERT INTO $table($columnsString) SELECT $columnsString FROM tmp_$table")
        // Dropping tmp_$table also drops the indexes and triggers that followed the old table
        // through the rename, which is why migrate recreates them after each swap.
        db.execSQL("DROP TABLE tmp_$table")
    }
}
