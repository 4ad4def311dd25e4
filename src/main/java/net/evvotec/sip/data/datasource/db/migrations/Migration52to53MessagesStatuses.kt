/*
 * Adds last_displayed_message_timestamp to chats, fills it from message_statuses, then rebuilds
 * message_statuses to keep only statuses 0 and 1 and adds two indexes. The statements run one at a
 * time in list order, and that order is needed. The UPDATE must read the status-3 rows before the
 * rebuild leaves them in OLD_message_statuses, which is then dropped. Rows with any status other
 * than 0 or 1 are discarded.
 */
package net.evvotec.sip.data.datasource.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration52to53MessagesStatuses : Migration(52, 53) {

    override fun migrate(db: SupportSQLiteDatabase) {
        val sqLiteDatabase = db

        // Each chat gets the largest status_timestamp among its status-3 rows, or 0 through
        // COALESCE when it has none; for example, rows at 100 and 250 give 250.
        val queriesToExecute = listOf(
            "ALTER TABLE chats\nADD COLUMN last_displayed_message_timestamp \nINTEGER NOT NULL DEFAULT 0",
            """
            UPDATE chats
            SET last_displayed_message_timestamp = (
               SELECT COALESCE(MAX(status_timestamp), 0)
               FROM message_statuses
               WHERE message_status = 3 AND chats._id = message_statuses.chat_id
            )
        """.trimIndent(),
            "ALTER TABLE message_statuses RENAME TO OLD_message_statuses",
            """CREATE TABLE message_statuses
(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
 chat_id INTEGER NOT NULL,
 server_message_id TEXT NOT NULL,
 status_timestamp INTEGER NOT NULL,
 message_status INTEGER NOT NULL
)""",
            """
            INSERT INTO message_statuses (_id, chat_id, server_message_id, status_timestamp, message_status)
            SELECT _id, chat_id, server_message_id, status_timestamp, message_status 
            FROM OLD_message_statuses
            WHERE message_status = 0 OR message_status = 1
            """.trimIndent(),
            "DROP TABLE OLD_message_statuses",
            "CREATE UNIQUE INDEX \nIF NOT EXISTS message_statuses_server_msg_id\nON message_statuses (server_message_id)",
            "CREATE INDEX \nIF NOT EXISTS message_statuses_chat_id_status\nON message_statuses (chat_id, message_status)",
        )

        queriesToExecute.forEach(sqLiteDatabase::execSQL)
    }

    companion object {
        private val messageStatusTables = setOf("message_statuses")
    }
}
