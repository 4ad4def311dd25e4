/*
 * Holds the joined meeting's code and schedule entry as LiveData. The grid pages and the speaker
 * switch to the server's feeds for whichever code was joined last, and they hold no value until
 * joinMeeting runs. Other interactors report request errors through postRequestError.
 */
package net.evvotec.anymeeting.meeting.domain.interactors.meeting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import net.evvotec.anymeeting.backend.InMemoryMeetingServer
import net.evvotec.anymeeting.calendar.domain.model.ScheduledMeeting
import net.evvotec.anymeeting.meeting.domain.model.video.VideoFeed

/**
 * The running meeting, as the meeting server holds it; the meeting's requests report their errors
 * here.
 */
class MeetingInteractor(private val server: InMemoryMeetingServer) : IMeetingInteractor {

    private val requestErrors = MutableLiveData<Throwable?>()
    private val meetingCode = MutableLiveData<String>()
    private val meeting = MutableLiveData<ScheduledMeeting?>()

    override fun observeRequestErrors(): LiveData<Throwable?> = requestErrors

    /**
     * Posts from any thread. If several posts come before the main thread runs, only the last is
     * delivered, and posting null clears the error.
     */
    fun postRequestError(error: Throwable?) = requestErrors.postValue(error)

    /**
     * Uses setValue, so it must run on the main thread.
     */
    override fun joinMeeting(meetingCode: String, meeting: ScheduledMeeting?) {
        this.meetingCode.value = meetingCode
        this.meeting.value = meeting
    }

    override fun getMeetingCode(): String = meetingCode.value.orEmpty()

    override fun getMeeting(): LiveData<ScheduledMeeting?> = meeting

    override fun isHost(): LiveData<Boolean> = meeting.map { it?.isOrganiser == true }

    /**
     * Page 2 of 10 feeds drops 8 and keeps the last 2; a page past the end is empty.
     */
    override fun getGridVideos(page: Int): LiveData<List<VideoFeed>> =
        meetingCode.switchMap { server.feeds(it) }.map { it.drop(page * GRID_PAGE_SIZE).take(GRID_PAGE_SIZE) }

    /**
     * Rounds up: 10 feeds give (10 + 3) / 4 = 3 pages, and no feeds give 0, which is raised to 1.
     */
    override fun getGridPageCount(): LiveData<Int> =
        meetingCode.switchMap { server.feeds(it) }.map { maxOf(1, (it.size + GRID_PAGE_SIZE - 1) / GRID_PAGE_SIZE) }

    override fun getSpeakerVideo(): LiveData<VideoFeed?> = meetingCode.switchMap { server.speaker(it) }

    private companion object {
        const val GRID_PAGE_SIZE = 4
    }
}
