package net.evvotec.anymeeting.common.data.db.meeting.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of the meetings table; attendees are stored comma-joined.
 */
@Entity(tableName = "meetings")
data class MeetingEntity(
    @PrimaryKey @ColumnInfo(name = "external_id") val externalId: String,
    @ColumnInfo(name = "meeting_code") val meetingCode: String?,
    @ColumnInfo(name = "start_time") val startTime: Long,
    @ColumnInfo(name = "end_time") val endTime: Long,
    @ColumnInfo(name = "shortcut") val shortcut: String?,
    @ColumnInfo(name = "meeting_url") val meetingUrl: String,
    @ColumnInfo(name = "organizer_name") val organizerName: String?,
    @ColumnInfo(name = "is_organiser") val isOrganiser: Boolean,
    @ColumnInfo(name = "title") val title: String,
    @ColumnInfo(name = "meeting_password") val meetingPassword: String?,
    @ColumnInfo(name = "duration") val duration: Long,
    @ColumnInfo(name = "is_phone_call") val isPhoneCall: Boolean,
    @ColumnInfo(name = "external_email") val externalEmail: String?,
    @ColumnInfo(name = "external_meeting_type") val externalMeetingType: String?,
    @ColumnInfo(name = "attendees") val attendees: String?,
    @ColumnInfo(name = "is_started") val isStarted: Boolean,
)
