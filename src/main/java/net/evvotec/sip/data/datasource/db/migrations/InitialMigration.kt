/*
 * Installs two triggers on chats for version 1: one fills chat_settings for each new chat, the
 * other clears that chat's dependent rows before it is deleted.
 */
package net.evvotec.sip.data.datasource.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class InitialMigration : Migration(0, 1) {

    override fun migrate(db: SupportSQLiteDatabase) {

        // Each new chat gets two chat_settings rows, setting_id 0 and 1, both with value 0 and
        // is_synced 1.
        db.execSQL(
            "CREATE TRIGGER IF NOT EXISTS insert_chat " +
                    "AFTER INSERT ON chats " +
                    "FOR EACH ROW " +
                    "BEGIN " +
                    "INSERT INTO chat_settings(chat_id, setting_id, value, is_synced) " +
                    "VALUES (NEW._ID, 0, 0, 1), (NEW._ID, 1, 0, 1); " +
                    "END;"
        )
        // BEFORE DELETE keeps OLD._ID usable while the chat's settings and outgoing attachments
        // are removed.
        db.execSQL(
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
