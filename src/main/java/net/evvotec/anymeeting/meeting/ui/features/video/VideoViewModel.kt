/*
 * Holds a video page's settings and mediators, which the class itself never sets, and maps the
 * running meeting's schedule entry to its title and host name. It owns the page's EglBaseProvider
 * and releases it only when the view model is cleared, so the provider outlives recreated views.
 */
package net.evvotec.anymeeting.meeting.ui.features.video

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import net.evvotec.anymeeting.meeting.domain.interactors.meeting.IMeetingInteractor
import net.evvotec.anymeeting.meeting.domain.model.video.VideoMode
import net.evvotec.anymeeting.meeting.ui.features.video.model.ConferenceDataMapper
import net.evvotec.anymeeting.meeting.ui.features.video.model.InviteButtonVisibilityMediator
import net.evvotec.anymeeting.meeting.ui.features.video.model.MeetingVideoInDataMediator
import net.evvotec.anymeeting.meeting.ui.features.video.model.VideoVisibilityMediator
import net.evvotec.anymeeting.meeting.ui.features.video.view.EglBaseProvider

/** A video page's state: its mode and page, its tiles, and the meeting's title and host. */
class VideoViewModel(val meetingInteractor: IMeetingInteractor) : ViewModel() {
    val eglBaseProvider = EglBaseProvider()
    val conferenceDataMapper = ConferenceDataMapper()

    var isInitialized = false
    /**
     * Defaults to the grid's first page.
     */
    var videoMode = VideoMode.GRID
    var page = 0
    var videoData: MeetingVideoInDataMediator? = null
    var videoVisibility: VideoVisibilityMediator? = null
    var inviteButtonVisibility: InviteButtonVisibilityMediator? = null

    /**
     * Empty when no meeting is joined or the meeting has no title; the host name below stays null
     * instead.
     */
    val meetingTitle: LiveData<String> = meetingInteractor.getMeeting().map { it?.title.orEmpty() }
    val hostName: LiveData<String?> = meetingInteractor.getMeeting().map { it?.organizerName }

    /** Whether the page shows in picture-in-picture, as of its last size change. */
    val inPictureInPicture = MutableLiveData(false)

    fun onFragmentSizeChanged(activity: Activity?) {
        // A null activity counts as not in picture-in-picture.
        inPictureInPicture.value = activity?.isInPictureInPictureMode == true
    }

    override fun onCleared() = eglBaseProvider.release()
}
