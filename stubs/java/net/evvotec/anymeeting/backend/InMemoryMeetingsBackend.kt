// Stand-in for the meeting REST backend (a server that can't be had here): keeps the scheduled
// meetings in memory, assigns ids, meeting codes and join links (<baseUrl>join/<code>), and answers
// the schedule calls from that state.
package net.evvotec.anymeeting.backend

import java.util.concurrent.atomic.AtomicLong
import net.evvotec.anymeeting.calendar.data.MeetingsApi
import net.evvotec.anymeeting.calendar.domain.model.ScheduledMeeting

class InMemoryMeetingsBackend(private val baseUrl: String = "https://meet.example/") : MeetingsApi {

    private val meetings = linkedMapOf<String, ScheduledMeeting>()
    private val nextId = AtomicLong(1)

    override suspend fun getScheduledMeetings(from: Long, to: Long): List<ScheduledMeeting> = synchronized(meetings) {
        meetings.values.filter { it.startTime in from until to }.sortedBy { it.startTime }
    }

    override suspend fun getMeeting(externalId: String): ScheduledMeeting? = synchronized(meetings) {
        meetings[externalId]
    }

    override suspend fun scheduleMeeting(meeting: ScheduledMeeting): ScheduledMeeting = synchronized(meetings) {
        require(meeting.endTime > meeting.startTime) { "A meeting must end after it starts" }
        val id = nextId.getAndIncrement()
        val code = meeting.meetingCode ?: (100_000_000L + id).toString()
        val stored = meeting.copy(externalId = "m$id", meetingCode = code, meetingUrl = baseUrl + "join/" + code)
        meetings[stored.externalId] = stored
        stored
    }

    override suspend fun getMeetingByCode(meetingCode: String): ScheduledMeeting? = synchronized(meetings) {
        meetings.values.firstOrNull { it.meetingCode == meetingCode }
    }

    override suspend fun startMeeting(meetingCode: String) = synchronized(meetings) {
        meetings.values.filter { it.meetingCode == meetingCode }.forEach { meetings[it.externalId] = it.copy(isStarted = true) }
    }
}
