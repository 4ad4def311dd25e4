/*
 * Creates message_drafts and seeds it with one row per existing chat, taking the draft text and
 * last message time from chats.
 */
package net.evvotec.sip.data.datasource.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration42to43MessageDrafts : Migration(42, 43) {

    override fun migrate(database: SupportSQLiteDatabase) {
        with(database) {
            execSQL(
                "CREATE TABLE IF NOT EXISTS message_drafts (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "chat_jid TEXT, " +
                        "timestamp LONG NOT NULL DEFAULT 0, " +
                        "text TEXT, " +
                        "replay_message_id TEXT " +
                        ")"
            )
            // The unique index is built before the copy, so two chats rows with the same non-null
            // jid make the insert abort the migration.
            execSQL("CREATE UNIQUE INDEX IF NOT EXISTS message_draft_chat_jid ON message_drafts(chat_jid)")
            // Every chat is copied, even with a null draft_text, and replay_message_id stays null.
            execSQL("INSERT INTO message_drafts(chat_jid, timestamp, text) SELECT jid, last_msg_time, draft_text FROM chats;")
        }
    }

    companion object
}
