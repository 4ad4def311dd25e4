/*
 * Adds the outgoing_attachments table, rebuilds message_drafts by renaming it, copying it and
 * dropping the copy, and reinstalls delete_chat so that deleting a chat also removes its outgoing
 * attachments.
 */
package net.evvotec.sip.data.datasource.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration44to45OutgoingAttachments : Migration(44, 45) {

    override fun migrate(database: SupportSQLiteDatabase) {
        with(database) {
            // outgoing_attachments is unique per (chat_jid, original_uri). After the rename, the
            // name message_drafts is free, so the CREATE with IF NOT EXISTS always builds a new
            // table with the same columns.
            arrayOf(
                "CREATE TABLE IF NOT EXISTS outgoing_attachments (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "chat_id INTEGER, " +
                        "chat_jid TEXT, " +
                        "original_uri TEXT NOT NULL DEFAULT '', " +
                        "local_path TEXT, " +
                        "file_name TEXT NOT NULL DEFAULT '', " +
                        "file_size INTEGER NOT NULL DEFAULT 0, " +
                        "mime_type TEXT, " +
                        "file_width INTEGER, " +
                        "file_height INTEGER, " +
                        "download_url TEXT, " +
                        "upload_url TEXT, " +
                        "headers TEXT, " +
                        "load_state INTEGER, " +
                        "load_progress INTEGER, " +
                        "error TEXT " +
                        ")",
                "CREATE UNIQUE INDEX IF NOT EXISTS outgoing_attachments_chat_jid_original_uri ON outgoing_attachments(chat_jid, original_uri)",
                "ALTER TABLE message_drafts RENAME TO message_drafts_tmp",
                "CREATE TABLE IF NOT EXISTS message_drafts (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "chat_jid TEXT, " +
                        "timestamp LONG NOT NULL DEFAULT 0, " +
                        "text TEXT, " +
                        "replay_message_id TEXT " +
                        ")"
            ).forEach { execSQL(it) }
            // Rows are copied without _id, so drafts get new _id values. The old table is dropped
            // only after the copy.
            arrayOf(
                "CREATE UNIQUE INDEX IF NOT EXISTS message_draft_chat_jid ON message_drafts(chat_jid)",
                "INSERT INTO message_drafts(chat_jid, timestamp, text, replay_message_id) SELECT chat_jid, timestamp, text, replay_message_id FROM message_drafts_tmp",
                "DROP TABLE message_drafts_tmp",
                "DROP TRIGGER IF EXISTS delete_chat;"
            ).forEach { execSQL(it) }
            // The old trigger was dropped just before, because IF NOT EXISTS would keep an
            // existing delete_chat unchanged. This body removes the chat's settings and outgoing
            // attachments before the chat row goes.
            execSQL(
                "CREATE TRIGGER IF NOT EXISTS delete_chat " +
                        "BEFORE DELETE ON chats " +
                        "FOR EACH ROW " +
                        "BEGIN " +
                        "DELETE FROM chat_settings WHERE chat_id=OLD._ID; " +
                        "DELETE FROM outgoing_attachments WHERE chat_id=OLD._ID; " +
                        "END;"
            )
        }
    }

    companion object
}
