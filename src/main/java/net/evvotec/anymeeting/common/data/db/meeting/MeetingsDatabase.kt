/*
 * Declares the Room database for cached meetings, with one table built from MeetingEntity at
 * schema version 1, and exposes its DAO. create opens the file meetings.db in the app's database
 * directory, and each call builds a new instance.
 */
package net.evvotec.anymeeting.common.data.db.meeting

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import net.evvotec.anymeeting.common.data.db.meeting.dao.MeetingsDao
import net.evvotec.anymeeting.common.data.db.meeting.entity.MeetingEntity

/**
 * The local cache of the user's scheduled meetings.
 */
@Database(entities = [MeetingEntity::class], version = 1, exportSchema = false)
abstract class MeetingsDatabase : RoomDatabase() {

    abstract fun meetingDao(): MeetingsDao

    companion object {
        private const val NAME = "meetings.db"

        fun create(context: Context): MeetingsDatabase =
            Room.databaseBuilder(context, MeetingsDatabase::class.java, NAME).build()
    }
}
