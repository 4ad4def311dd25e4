/*
 * Fetches the user's meeting schedule through MeetingsApi on the IO dispatcher, with MeetingsDao
 * as the day cache. getMeetings rewrites the cached day after each successful fetch and reads the
 * cache back on an IOException. scheduleMeeting caches the meeting the backend returns, and the
 * other calls go to the backend only. toEntity and toMeeting convert between the two models.
 */
package net.evvotec.anymeeting.calendar.domain.interactors

import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evvotec.anymeeting.calendar.data.MeetingsApi
import net.evvotec.anymeeting.calendar.domain.model.ScheduledMeeting
import net.evvotec.anymeeting.common.data.db.meeting.dao.MeetingsDao
import net.evvotec.anymeeting.common.data.db.meeting.entity.MeetingEntity

/**
 * Reads the schedule from the backend and keeps each fetched day in the local cache, which
 * answers when the backend can't be reached.
 */
class ScheduleInteractor(
    private val api: MeetingsApi,
    private val dao: MeetingsDao,
) : IScheduleInteractor {

    override suspend fun getMeetings(dayMillis: Long): List<ScheduledMeeting> = withContext(Dispatchers.IO) {
        // The window is the local calendar day that holds dayMillis; for example, 15:30 maps to
        // that day's midnight, and to = from + DAY_MILLIS.
        val from = startOfDay(dayMillis)
        val to = from + DAY_MILLIS
        try {
            val meetings = api.getScheduledMeetings(from, to).sortedBy { it.startTime }
            // The day's old rows are deleted before the fetched ones are inserted, so the cache
            // holds just the latest fetch for that window.
            dao.deleteMeetings(from, to)
            dao.insertAll(meetings.map { it.toEntity() })
            meetings
        } catch (e: java.io.IOException) {
            dao.getMeetings(from, to).map { it.toMeeting() }
        }
    }

    override suspend fun getMeeting(externalId: String): ScheduledMeeting? = withContext(Dispatchers.IO) {
        api.getMeeting(externalId)
    }

    override suspend fun scheduleMeeting(meeting: ScheduledMeeting): ScheduledMeeting = withContext(Dispatchers.IO) {
        // The backend's copy, with the id and code it assigned, is cached rather than the
        // argument.
        api.scheduleMeeting(meeting).also { dao.insertAll(listOf(it.toEntity())) }
    }

    override suspend fun getMeetingByCode(meetingCode: String): ScheduledMeeting? = withContext(Dispatchers.IO) {
        api.getMeetingByCode(meetingCode)
    }

    override suspend fun startMeeting(meetingCode: String) = withContext(Dispatchers.IO) {
        api.startMeeting(meetingCode)
    }

    companion object {
        private const val DAY_MILLIS = 24L * 60 * 60 * 1000

        fun startOfDay(millis: Long): Long = Calendar.getInstance().apply {
            timeInMillis = millis
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }
}

/**
 * Attendees are comma-joined and duration is derived from the times; for example, 9:00 to 9:45
 * gives 2,700,000 ms. Shortcut and email stay null.
 */
internal fun ScheduledMeeting.toEntity() = MeetingEntity(
    externalId = externalId,
    meetingCode = meetingCode,
    startTime = startTime,
    endTime = endTime,
    shortcut = null,
    meetingUrl = meetingUrl,
    organizerName = organizerName,
    isOrganiser = isOrganiser,
    title = title,
    meetingPassword = meetingPassword,
    duration = endTime - startTime,
    isPhoneCall = false,
    externalEmail = null,
    externalMeetingType = meetingType,
    attendees = attendees.joinToString(","),
    isStarted = isStarted,
)

/**
 * A null or empty attendee text becomes an empty list.
 */
internal fun MeetingEntity.toMeeting() = ScheduledMeeting(
    externalId = externalId,
    meetingCode = meetingCode,
    title = title,
    startTime = startTime,
    endTime = endTime,
    meetingUrl = meetingUrl,
    organizerName = organizerName,
    isOrganiser = isOrganiser,
    meetingPassword = meetingPassword,
    isStarted = isStarted,
    meetingType = externalMeetingType,
    attendees = attendees?.split(',')?.filter { it.isNotEmpty() }.orEmpty(),
)
