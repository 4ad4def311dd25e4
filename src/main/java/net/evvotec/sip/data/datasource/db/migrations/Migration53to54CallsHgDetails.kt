/*
 * Adds six nullable columns to calls, one ALTER TABLE per column because SQLite adds a single
 * column per statement. Rows already stored hold NULL in each new column.
 */
package net.evvotec.sip.data.datasource.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration53to54CallsHgDetails : Migration(53, 54) {
    override fun migrate(database: SupportSQLiteDatabase) {
        val sqLiteDatabase = database

        sqLiteDatabase.execSQL(
            """
            ALTER TABLE `calls` 
            ADD COLUMN `call_identity` TEXT
        """
        )
        sqLiteDatabase.execSQL(
            """
            ALTER TABLE `calls` 
            ADD COLUMN `hg_name` TEXT
        """
        )
        sqLiteDatabase.execSQL(
            """
            ALTER TABLE `calls` 
            ADD COLUMN `hg_status` TEXT
        """
        )
        sqLiteDatabase.execSQL(
            """
            ALTER TABLE `calls` 
            ADD COLUMN `hg_answered_by` TEXT
        """
        )
        sqLiteDatabase.execSQL(
            """
            ALTER TABLE `calls` 
            ADD COLUMN `hg_client_name` TEXT
        """
        )
        // hg_answered_id is the only INTEGER column of the six; the other five are TEXT.
        sqLiteDatabase.execSQL(
            """
            ALTER TABLE `calls` 
            ADD COLUMN `hg_answered_id` INTEGER
        """
        )
    }

    companion object
}
