package net.evvotec.anymeeting.calendar.data

import net.evvotec.anymeeting.calendar.domain.model.ScheduledMeeting

/**
 * The meeting backend's schedule calls.
 */
interface MeetingsApi {
    /** Meetings starting in [from, to). */
    suspend fun getScheduledMeetings(from: Long, to: Long): List<ScheduledMeeting>

    suspend fun getMeeting(externalId: String): ScheduledMeeting?

    /** Stores the meeting and gives it back with the id and code the backend assigned. */
    suspend fun scheduleMeeting(meeting: ScheduledMeeting): ScheduledMeeting

    suspend fun getMeetingByCode(meetingCode: String): ScheduledMeeting?

    /** The host has started the meeting: those waiting in its lobby may join. */
    suspend fun startMeeting(meetingCode: String)
}
