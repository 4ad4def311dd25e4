/*
 * Adds an is_hidden flag to chats with a default of 0. An SQLException, such as one for an
 * existing column, is logged and not rethrown.
 */
package net.evvotec.sip.data.datasource.db.migrations

import android.content.Context
import android.database.SQLException
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

class Migration45to46HideConversation(context: Context) : Migration(45, 46) {
    /**
     * The logger is built from the given context on first use, which happens only when the ALTER
     * fails.
     */
    private val logger by lazyLogger(
        context,
        level = AppSoftwareLevel.DataSource.Database,
        feature = AppFeature.Common
    )

    override fun migrate(database: SupportSQLiteDatabase) {
        val logger = this.logger
        try {
            database.execSQL(
                "ALTER TABLE chats ADD is_hidden INTEGER NOT NULL DEFAULT 0"
            )
        } catch (sql: SQLException) {
            // The error is not rethrown, so the migration returns normally even when the column
            // was not added.
            logger.logError(sql)
        }
    }

    companion object
}
