package net.evvotec.sip.data.datasource.db.calls

import androidx.room.Database
import androidx.room.RoomDatabase
import net.evvotec.sip.data.datasource.db.calls.cname.CNameDao
import net.evvotec.sip.data.datasource.db.calls.cname.CNameEntity

/** The local store of call data (file CALLS_DB): the caller names seen in the call history. */
@Database(entities = [CNameEntity::class], version = 1, exportSchema = false)
abstract class CallDatabase : RoomDatabase() {

    abstract fun cNameDao(): CNameDao

    companion object {
        /** Guards the one shared [instance]. */
        @JvmField
        val lock = Any()

        @Volatile
        @JvmField
        var instance: CallDatabase? = null
    }
}
