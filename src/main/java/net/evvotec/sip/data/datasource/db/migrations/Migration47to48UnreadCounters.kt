/*
 * Adds last_preload_time and unread_count columns to chats. Each ALTER has its own try, so a
 * failure in the first still lets the second run. Errors are logged and swallowed, and the
 * migration completes either way.
 */
package net.evvotec.sip.data.datasource.db.migrations

import android.content.Context
import android.database.SQLException
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

class Migration47to48UnreadCounters(context: Context) : Migration(47, 48) {
    private val logger by lazyLogger(
        context,
        level = AppSoftwareLevel.DataSource.Database,
        feature = AppFeature.Common
    )

    override fun migrate(database: SupportSQLiteDatabase) {
        val logger = this.logger
        try {
            database.execSQL(
                "ALTER TABLE chats ADD last_preload_time LONG NOT NULL DEFAULT 0"
            )
        } catch (sql: SQLException) {
            logger.logError(sql)
        }
        try {
            // Existing rows get NULL here rather than 0, so an unknown count can be told apart
            // from a count of zero.
            database.execSQL(
                "ALTER TABLE chats ADD unread_count LONG DEFAULT NULL"
            )
        } catch (sql: SQLException) {
            logger.logError(sql)
        }
    }

    companion object
}
