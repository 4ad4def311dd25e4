/*
 * Opens MeetingActivity with a meeting code in its arguments after signing in, waits for the host
 * fragment tagged "meeting_fragment" to have a view, then drives it through its buttons and the
 * activity controller. ConferenceState keeps whether a meeting is running in a static flag shared
 * by every test, so it is cleared after each one. One test publishes a video feed on
 * InMemoryMeetingServer.shared before joining, then leaves the meeting screen, comes back to it
 * through the main screen's bar, and finds the feed's name on the returned screen.
 */
package net.evvotec.sip.ui

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.necam.mobileuc.R
import net.evvotec.anymeeting.backend.InMemoryMeetingServer
import net.evvotec.anymeeting.common.ui.MeetingIntentParser
import net.evvotec.anymeeting.meeting.domain.model.video.VideoFeed
import net.evvotec.anymeeting.meeting.ui.features.video.VideoFragment
import net.evvotec.anymeeting.meeting.ui.features.MeetingHostFragment
import net.evvotec.anymeeting.meeting.ui.service.conference.model.ConferenceState
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The meeting screen the join opens, and leaving it. Home shrinks it to picture-in-picture. */
@RunWith(RobolectricTestRunner::class)
class MeetingScreenTest {

    @get:Rule
    val session = BackendSession()

    /**
     * Without this reset, a test that fails before leaving would leave the flag on for the next
     * test and for the main screen's bar.
     */
    @After
    fun leaveTheMeeting() = ConferenceState.setInMeeting(false)

    private fun openMeeting(): ActivityController<MeetingActivity> {
        session.signInWithTheApp()
        // The code travels under MeetingIntentParser.ARG_MEETING_CODE in a Bundle; the same string
        // is later searched for among the screen's text views.
        val intent = MeetingActivity.getCallingIntent(Bundle().apply { putString(MeetingIntentParser.ARG_MEETING_CODE, "100000042") })
        return Robolectric.buildActivity(MeetingActivity::class.java, intent).setup()
    }

    /**
     * The cast throws if the fragment is absent or of another type, so callers first wait for its
     * view.
     */
    private fun MeetingActivity.host() = supportFragmentManager.findFragmentByTag("meeting_fragment") as MeetingHostFragment

    @Test
    fun theJoinedMeetingShowsItsCodeAndLeavingEndsIt() {
        val meeting = openMeeting().get()
        // The host fragment is added after setup, so its view is awaited before anything is read
        // from it.
        idleUntil { meeting.supportFragmentManager.findFragmentByTag("meeting_fragment")?.view != null }
        val views = meeting.host().requireView().allViews()
        assertTrue(views.filterIsInstance<TextView>().any { it.text == "100000042" })
        assertTrue(ConferenceState.isInMeeting)

        // single throws unless exactly one button carries the leave label, so a duplicate or
        // missing button fails here.
        views.filterIsInstance<Button>().single { it.text == meeting.getString(R.string.meetings_leave) }.tapAsUser()
        idleUntil { meeting.isFinishing }
        assertFalse(ConferenceState.isInMeeting)
    }

    @Test
    fun homeShrinksTheRunningMeetingToPictureInPicture() {
        val controller = openMeeting()
        idleUntil { controller.get().supportFragmentManager.findFragmentByTag("meeting_fragment")?.view != null }
        // userLeaving delivers the user-leave hint a Home press produces; the test expects the
        // activity to enter picture-in-picture from it.
        controller.userLeaving()
        assertTrue(controller.get().isInPictureInPictureMode)
        // Child 1 of the host's root view group is expected hidden once the screen is in
        // picture-in-picture mode.
        assertEquals(View.GONE, (controller.get().host().requireView() as android.view.ViewGroup).getChildAt(1).visibility)
    }

    /**
     * Same lookup as the leave tap: exactly one button with the given label, on the host
     * fragment's view.
     */
    private fun MeetingActivity.button(label: Int) =
        host().requireView().allViews().filterIsInstance<Button>().single { it.text == getString(label) }

    /**
     * Minimised where picture-in-picture is not offered, the meeting goes on; the main screen's bar goes back to
     * it, with its feeds; once it is left, the bar goes.
     */
    @Test
    fun theMainScreensBarReturnsToTheRunningMeeting() {
        // Published under the same code before joining, so the meeting has a feed with the name
        // "Bob" to show when the screen is reopened.
        InMemoryMeetingServer.shared.publish("100000042", VideoFeed(1, "Bob"))
        val meeting = openMeeting().get()
        idleUntil { meeting.supportFragmentManager.findFragmentByTag("meeting_fragment")?.view != null }
        // With the feature off on this package manager, minimising cannot shrink the screen, and
        // the test expects the activity to finish instead.
        shadowOf(meeting.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, false)
        meeting.button(R.string.meetings_minimise).tapAsUser()
        assertTrue(idleUntil { meeting.isFinishing })

        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()
        val bar = main.findViewById<View>(R.id.back_to_meeting_layout)
        // The bar is polled, since it only appears after the main screen learns a meeting is still
        // running.
        idleUntil { bar.visibility == View.VISIBLE }
        bar.tapAsUser()
        // The bar's tap starts MeetingActivity; its intent is taken from the main screen's shadow
        // and built into a new activity, as the system would.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(MeetingActivity::class.java.name, intent.component?.className)
        val back = Robolectric.buildActivity(MeetingActivity::class.java, intent).setup().get()
        // Looks through every fragment for a VideoFragment and through its video layout for a
        // TextView reading "Bob"; a null at any step ends as false through == true.
        fun bob() = back.supportFragmentManager.all().filterIsInstance<VideoFragment>().firstOrNull()?.binding
            ?.videoViewLayout?.allViews()?.any { (it as? TextView)?.text == "Bob" } == true
        assertTrue(idleUntil { bob() })

        back.button(R.string.meetings_leave).tapAsUser()
        // bar is the view looked up earlier on the main screen, which is still alive, so leaving
        // from the returned meeting screen must hide it there.
        idleUntil { bar.visibility == View.GONE }
        assertEquals(View.GONE, bar.visibility)
    }
}
