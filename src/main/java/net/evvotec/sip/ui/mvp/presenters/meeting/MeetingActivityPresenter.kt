package net.evvotec.sip.ui.mvp.presenters.meeting

import android.os.Bundle
import com.arellomobile.mvp.InjectViewState
import net.evvotec.anymeeting.meeting.ui.service.conference.model.ConferenceState
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.views.meeting.IMeetingView

/**
 * The meeting screen's presenter. The meeting runs from the screen's first showing until it is
 * left; back, minimise and Home shrink it to picture-in-picture where allowed, otherwise back and
 * minimise only close the screen and the meeting goes on (the main screen offers the way back).
 */
@InjectViewState
class MeetingActivityPresenter : BasePresenter<IMeetingView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        ConferenceState.setInMeeting(true)
    }

    fun onBackPressed(canPip: Boolean) {
        minimise(canPip)
    }

    fun onMinimiseMeeting(canPip: Boolean) {
        minimise(canPip)
    }

    fun requestPip() {
        if (ConferenceState.isInMeeting) {
            viewState.setPictureInPictureEnabled()
        }
    }

    fun onCloseMeetingScreenEvent() {
        ConferenceState.setInMeeting(false)
        viewState.closeMeetingScreen()
    }

    fun onOpenMeetingScreenEvent(args: Bundle?) {
        ConferenceState.setInMeeting(true)
        viewState.openMeetingScreen(args)
    }

    private fun minimise(canPip: Boolean) {
        if (canPip) viewState.setPictureInPictureEnabled() else viewState.closeMeetingScreen()
    }
}
