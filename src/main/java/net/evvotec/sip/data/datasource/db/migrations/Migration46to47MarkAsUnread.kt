/*
 * Gives each existing chat a chat_settings row for setting 1, then reinstalls insert_chat so that
 * new chats get rows for settings 0 and 1.
 */
package net.evvotec.sip.data.datasource.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration46to47MarkAsUnread : Migration(46, 47) {

    override fun migrate(database: SupportSQLiteDatabase) {
        with(database) {
            // Existing chats get is_synced 0, while rows made by the trigger get is_synced 1.
            execSQL("INSERT INTO chat_settings(chat_id, setting_id, value, is_synced) SELECT _id, 1, 0, 0 FROM chats;")
            // The drop is needed because CREATE TRIGGER IF NOT EXISTS would otherwise leave an
            // existing insert_chat in place.
            execSQL("DROP TRIGGER IF EXISTS insert_chat;")
            execSQL(
                "CREATE TRIGGER IF NOT EXISTS insert_chat " +
                        "AFTER INSERT ON chats " +
                        "FOR EACH ROW " +
                        "BEGIN " +
                        "INSERT INTO chat_settings(chat_id, setting_id, value, is_synced) " +
                        "VALUES (NEW._ID, 0, 0, 1), (NEW._ID, 1, 0, 1); " +
                        "END;"
            )
        }
    }

    companion object
}
