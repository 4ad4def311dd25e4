package net.evvotec.sip.data.datasource.db.blocked

import androidx.room.Database
import androidx.room.RoomDatabase

/** The local copy of the user's blocked numbers (file BLOCKED_NUMBERS_DB). */
@Database(entities = [BlockedPhoneNumberDbEntity::class], version = 1, exportSchema = false)
abstract class BlockedPhoneNumbersDatabase : RoomDatabase() {

    abstract fun dao(): BlockedPhoneNumbersDao

    companion object {
        /** Guards the one shared [instance]. */
        @JvmField
        val lock = Any()

        @Volatile
        @JvmField
        var instance: BlockedPhoneNumbersDatabase? = null
    }
}
