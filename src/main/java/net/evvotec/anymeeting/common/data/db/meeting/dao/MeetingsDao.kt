package net.evvotec.anymeeting.common.data.db.meeting.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import net.evvotec.anymeeting.common.data.db.meeting.entity.MeetingEntity

@Dao
interface MeetingsDao {

    /** Meetings starting in [from, to), in start order. */
    @Query("SELECT * FROM meetings WHERE start_time >= ? AND start_time < ? ORDER BY start_time")
    fun getMeetings(from: Long, to: Long): List<MeetingEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(meetings: List<MeetingEntity>)

    /** Removes the cached meetings starting in [from, to). */
    @Query("DELETE FROM meetings WHERE start_time >= ? AND start_time < ?")
    fun deleteMeetings(from: Long, to: Long)
}
