/*
 * Adds a reason column to calls and fills every existing row with 'NOT_DEFINED'; SQLite needs that
 * non-null default to add a NOT NULL column.
 */
package net.evvotec.sip.data.datasource.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration50to51CallAnsweredElsewhereReason : Migration(50, 51) {
    override fun migrate(database: SupportSQLiteDatabase) {
        val sqLiteDatabase = database
        sqLiteDatabase.execSQL("ALTER TABLE calls ADD reason TEXT NOT NULL DEFAULT 'NOT_DEFINED'")
    }

    companion object
}
