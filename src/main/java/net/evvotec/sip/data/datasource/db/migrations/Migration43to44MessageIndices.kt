/*
 * Backs up the pin times of pinned chats, empties every chat table, then adds indices and
 * triggers. When a chat with a backed-up jid is inserted again, it gets its pin_time back. The
 * order is required: the backup must be copied before the wipe, and the delete trigger is created
 * only after it.
 */
package net.evvotec.sip.data.datasource.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration43to44MessageIndices : Migration(43, 44) {

    override fun migrate(database: SupportSQLiteDatabase) {
        with(database) {
            // The restore trigger's UPDATE fires the cleanup trigger. For example, jid A backed up
            // with 500 and reinserted with 0 is set to 500, which matches the backup, so A's
            // backup row is deleted. UNIQUE (jid) ON CONFLICT REPLACE keeps one backup row per
            // jid.
            arrayOf(
                "CREATE TABLE IF NOT EXISTS chats_pinned_backup (_id INTEGER PRIMARY KEY AUTOINCREMENT, jid TEXT, pin_time INTEGER NOT NULL DEFAULT 0, UNIQUE (jid) ON CONFLICT REPLACE);",
                "INSERT INTO chats_pinned_backup (jid, pin_time) " +
                        " SELECT jid, pin_time FROM chats WHERE pin_time > 0; ",
                "CREATE TRIGGER IF NOT EXISTS chats_pinned_backup_trigger " +
                        "AFTER INSERT ON chats " +
                        "WHEN NEW.jid IN (SELECT jid FROM chats_pinned_backup) " +
                        "BEGIN " +
                        "UPDATE chats " +
                        "SET pin_time = (SELECT pin_time FROM chats_pinned_backup WHERE jid = NEW.jid) " +
                        "WHERE jid = NEW.jid; " +
                        "END;",
                "CREATE TRIGGER IF NOT EXISTS chats_pinned_cleanup_trigger " +
                        "AFTER UPDATE ON chats " +
                        "WHEN NEW.pin_time = (SELECT pin_time FROM chats_pinned_backup WHERE jid = NEW.jid) " +
                        "BEGIN " +
                        "DELETE FROM chats_pinned_backup WHERE jid = NEW.jid; " +
                        "END;"
            ).forEach { execSQL(it) }
            // The wipe runs before chats_pinned_delete_trigger exists, so deleting the chats does
            // not remove their backup rows.
            chatTables.forEach { tableName ->
                execSQL("DELETE FROM $tableName")
            }
            // The unique indices on chats(jid) and chat_participants(chat_id, contact_jid) are
            // built on empty tables, so old duplicates cannot make them fail.
            arrayOf(
                "CREATE UNIQUE INDEX IF NOT EXISTS chats_jid ON chats(jid)",

                "CREATE INDEX IF NOT EXISTS messages_server_msg_id ON messages(server_message_id)",
                "CREATE INDEX IF NOT EXISTS chat_participants_chat_id ON chat_participants(chat_id)",
                "CREATE UNIQUE INDEX IF NOT EXISTS chat_participants_contact_jid ON chat_participants(chat_id, contact_jid)"
            ).forEach { execSQL(it) }
            // After this trigger exists, deleting a chat also drops its backup row, so a pinned
            // chat that is deleted and later reinserted comes back unpinned.
            arrayOf(
                "CREATE INDEX IF NOT EXISTS message_statuses_server_msg_id_is_incoming_status ON message_statuses(server_message_id, is_incoming_status)",
                "CREATE INDEX IF NOT EXISTS message_statuses_chat_id_status_is_incoming_status ON message_statuses(chat_id, message_status, is_incoming_status)",
                "CREATE UNIQUE INDEX IF NOT EXISTS chat_settings_change_server_msg_id_target_participant_jid ON chat_settings_change2(server_message_id, target_participant_jid)",
                "CREATE TRIGGER IF NOT EXISTS chats_pinned_delete_trigger " +
                        "BEFORE DELETE ON chats " +
                        "FOR EACH ROW " +
                        "BEGIN " +
                        "DELETE FROM chats_pinned_backup WHERE jid = OLD.jid; " +
                        "END;"
            ).forEach { execSQL(it) }
        }
    }

    private companion object {
        /**
         * Tables are emptied in this order, with chats first.
         */
        val chatTables = listOf(
            "chats",
            "chat_settings",
            "chat_settings_change2",
            "messages",
            "message_statuses",
            "chat_participants",
            "chat_chunks",
            "chat_boundaries",
            "reactions",
            "reaction_authors",
            "message_replies"
        )
    }
}
