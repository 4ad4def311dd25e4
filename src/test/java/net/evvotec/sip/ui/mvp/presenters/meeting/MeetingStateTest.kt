/*
 * Checks MeetingActivityPresenter through a recording MeetingScreen and through a bar view that
 * observes the shared meeting state. mainScreenBar builds a host activity with the bar hidden and
 * registers a StateObserver on the meeting state of MeetingStateListener. Each presenter event is
 * followed by idling the main looper, so posted state changes reach the observer before visibility
 * is asserted. tearDown clears the in-meeting flag of ConferenceState, because it is shared and
 * would otherwise carry into the next test.
 */
package net.evvotec.sip.ui.mvp.presenters.meeting

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.necam.mobileuc.R
import net.evvotec.anymeeting.meeting.ui.service.conference.model.ConferenceState
import net.evvotec.anymeeting.meeting.ui.service.conference.model.StateObserver
import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ConfBridgeRequest
import net.evvotec.sip.ui.mvp.views.meeting.IMeetingView
import net.evvotec.sip.utils.meeting.MeetingStateListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The meeting screen's state reaches the main screen's "back to meeting" bar.
 * The meeting shrinks to picture-in-picture.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingStateTest {

    private class MeetingScreen : IMeetingView {
        val calls = mutableListOf<String>()
        override fun openMeetingScreen(args: Bundle?) { calls += "open" }
        override fun closeMeetingScreen() { calls += "close" }
        override fun setPictureInPictureEnabled() { calls += "pip" }
    }

    @After
    fun tearDown() = ConferenceState.setInMeeting(false)

    /** The main screen's bar, wired as MainActivity.onResume wires it. */
    private fun mainScreenBar(): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The bar starts GONE and gets the id it has on the main screen, so any change must come
        // from the observer.
        val bar = View(activity).apply { id = R.id.back_to_meeting_layout; visibility = View.GONE }
        activity.setContentView(FrameLayout(activity).apply { addView(bar) })
        // The observer is bound to the activity's lifecycle, which setup() has already started.
        MeetingStateListener().meetingState.observeState(activity, StateObserver(4, ConfBridgeRequest(activity, 2)))
        return bar
    }

    @Test
    fun barShowsWhileTheMeetingRunsAndGoesWhenItIsLeft() {
        val bar = mainScreenBar()
        val presenter = MeetingActivityPresenter()
        val screen = MeetingScreen()

        presenter.attachView(screen)
        // Attaching the view is enough to start the meeting, and the bar then shows.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, bar.visibility)

        // Back without picture-in-picture only closes the screen: the meeting goes on.
        presenter.onBackPressed(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("close"), screen.calls)
        assertEquals(View.VISIBLE, bar.visibility)

        presenter.onCloseMeetingScreenEvent()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the close event ends the meeting; the plain back press above leaves the bar
        // visible.
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun backAndHomeShrinkToPictureInPictureWhereAllowed() {
        val presenter = MeetingActivityPresenter()
        val screen = MeetingScreen()
        presenter.attachView(screen)

        presenter.onMinimiseMeeting(true)
        presenter.requestPip()
        presenter.onCloseMeetingScreenEvent()
        // Once the meeting is left, Home no longer shrinks the screen.
        presenter.requestPip()

        // Two "pip" entries come from minimising and from the first requestPip. After the close,
        // the second requestPip adds nothing.
        assertEquals(listOf("pip", "pip", "close"), screen.calls)
    }
}
