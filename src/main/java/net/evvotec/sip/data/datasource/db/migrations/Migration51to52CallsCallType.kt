/*
 * Adds a nullable call_type text column to calls, so rows already stored hold NULL in it.
 */
package net.evvotec.sip.data.datasource.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration51to52CallsCallType : Migration(51, 52) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            """
            ALTER TABLE `calls` 
            ADD COLUMN `call_type` TEXT
        """
        )
    }

    companion object
}
