/*
 * Publishes one video feed to the shared in-memory server, then opens MeetingActivity straight
 * from an intent carrying that meeting code and checks the controls. A tap on the video overlay
 * hides the container of the minimise button and makes the feed's name INVISIBLE; a second tap
 * shows both again. With picture-in-picture reported absent, minimise finishes the activity while
 * ConferenceState still reports being in a meeting. The @After hook clears that flag.
 */
package net.evvotec.anymeeting.meeting.ui.features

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
import net.evvotec.anymeeting.meeting.ui.service.conference.model.ConferenceState
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.ui.MeetingActivity
import net.evvotec.sip.ui.all
import net.evvotec.sip.ui.allViews
import net.evvotec.sip.ui.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The live meeting's controls: tapping the video goes fullscreen (controls and names hidden) and back; minimise keeps the meeting on. */
@RunWith(RobolectricTestRunner::class)
class MeetingControlsTest {

    @get:Rule
    val session = BackendSession()

    /**
     * ConferenceState is reached through its class, so the in-meeting flag outlives the activity;
     * resetting it stops one test leaking state into the next.
     */
    @After
    fun leaveTheMeeting() = ConferenceState.setInMeeting(false)

    @Test
    fun tappingTheVideoTogglesFullscreenAndMinimiseKeepsTheMeeting() {
        session.signInWithTheApp()
        // The feed is published before the activity starts, so it is already there when the video
        // screen first loads.
        InMemoryMeetingServer.shared.publish("100000077", VideoFeed(1, "Bob"))
        val intent = MeetingActivity.getCallingIntent(Bundle().apply { putString(MeetingIntentParser.ARG_MEETING_CODE, "100000077") })
        val meeting = Robolectric.buildActivity(MeetingActivity::class.java, intent).setup().get()
        fun videos() = meeting.supportFragmentManager.all().filterIsInstance<VideoFragment>().single().binding!!
        fun bob() = videos().videoViewLayout.allViews().filterIsInstance<TextView>().single { it.text == "Bob" }
        // bob() throws until the VideoFragment, its binding and the named tile all exist;
        // runCatching turns that into a condition that is not yet met.
        idleUntil { runCatching { bob() }.isSuccess }
        val host = meeting.supportFragmentManager.findFragmentByTag("meeting_fragment")!!.requireView()
        val minimise = host.allViews().filterIsInstance<Button>().single { it.text == meeting.getString(R.string.meetings_minimise) }

        videos().meetingOverlay.performClick()
        // The minimise button's parent is the controls container the tap hides.
        idleUntil { (minimise.parent as View).visibility == View.GONE }
        assertEquals(View.GONE, (minimise.parent as View).visibility)
        // INVISIBLE rather than GONE keeps the name's space in the layout.
        assertEquals(View.INVISIBLE, bob().visibility)
        videos().meetingOverlay.performClick()
        idleUntil { (minimise.parent as View).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, bob().visibility)

        // Without picture-in-picture, minimise only closes the screen: the meeting goes on.
        shadowOf(meeting.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, false)
        minimise.performClick()
        idleUntil { meeting.isFinishing }
        assertTrue(meeting.isFinishing)
        assertTrue(ConferenceState.isInMeeting)
    }
}
