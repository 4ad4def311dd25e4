package net.evvotec.anymeeting.meeting.ui.features.pager

import android.util.Size
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import net.evvotec.anymeeting.meeting.domain.interactors.meeting.IMeetingInteractor
import net.evvotec.anymeeting.meeting.ui.features.pager.model.MeetingScreenType

/**
 * The meeting screen's state shared by its pages: fullscreen, which pages are visible, the video
 * area's size, and the invitation the host shares.
 */
class PagerMeetingViewModel(val meetingInteractor: IMeetingInteractor) : ViewModel() {

    /** Fullscreen hides the meeting's overlays; [setFullscreen]'s second argument tells whether the user asked. */
    class Fullscreen : MutableLiveData<Boolean>(false) {
        var byUser = false
            private set

        fun setFullscreen(fullscreen: Boolean, byUser: Boolean) {
            this.byUser = byUser
            value = fullscreen
        }
    }

    val fullscreen = Fullscreen()
    val visibleVideoScreenType = MutableLiveData(false)
    val videoSize = MutableLiveData<Size>()

    /** The text the host shares to invite attendees: the meeting's link. */
    val sharingEvent = MutableLiveData<String?>()

    private val visibleScreens = mutableSetOf<Pair<MeetingScreenType, Int>>()

    fun onVideoSizeChanged(size: Size) {
        videoSize.value = size
    }

    fun inviteAttendees() {
        sharingEvent.value = meetingInteractor.getMeeting().value?.meetingUrl ?: return
    }

    fun setScreenVisible(type: MeetingScreenType, page: Int, visible: Boolean) {
        if (visible) visibleScreens.add(type to page) else visibleScreens.remove(type to page)
        visibleVideoScreenType.value = visibleScreens.any { it.first == MeetingScreenType.VIDEOS }
    }
}
