package net.evvotec.anymeeting.calendar.domain.interactors

import net.evvotec.anymeeting.calendar.domain.model.ScheduledMeeting

/**
 * The user's meeting schedule.
 */
interface IScheduleInteractor {
    /** Meetings that start on the day holding [dayMillis], in start order. */
    suspend fun getMeetings(dayMillis: Long): List<ScheduledMeeting>

    suspend fun getMeeting(externalId: String): ScheduledMeeting?

    suspend fun scheduleMeeting(meeting: ScheduledMeeting): ScheduledMeeting

    suspend fun getMeetingByCode(meetingCode: String): ScheduledMeeting?

    suspend fun startMeeting(meetingCode: String)
}
