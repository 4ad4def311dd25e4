package net.evvotec.anymeeting.meeting.domain.interactors.meeting

import androidx.lifecycle.LiveData
import net.evvotec.anymeeting.calendar.domain.model.ScheduledMeeting
import net.evvotec.anymeeting.meeting.domain.model.video.VideoFeed

/**
 * The running meeting.
 */
interface IMeetingInteractor {
    /** The errors of the meeting's requests to the server, as they happen; none (null) as a meeting starts. */
    fun observeRequestErrors(): LiveData<Throwable?>

    /** The meeting [meetingCode] is joined; [meeting] is its schedule entry, if the backend knows it. */
    fun joinMeeting(meetingCode: String, meeting: ScheduledMeeting?)

    /** The code of the meeting joined last, "" before any. */
    fun getMeetingCode(): String

    fun getMeeting(): LiveData<ScheduledMeeting?>

    fun isHost(): LiveData<Boolean>

    /** The feeds shown on grid page [page]. */
    fun getGridVideos(page: Int): LiveData<List<VideoFeed>>

    /** How many grid pages the meeting's feeds fill, at least one. */
    fun getGridPageCount(): LiveData<Int>

    fun getSpeakerVideo(): LiveData<VideoFeed?>
}
