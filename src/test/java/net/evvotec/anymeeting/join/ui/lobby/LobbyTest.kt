/*
 * Tests the lobby a guest reaches after joining a meeting from its link. A shared helper signs in,
 * grants microphone permission, schedules a meeting (optionally of type MCU_MEETING and already
 * started), opens its link in MainActivity and taps the join screen's only button until
 * LobbyFragment has a view. Each test then does one of three things: starts the meeting through
 * the schedule interactor and advances the main looper's clock to see the lobby react, closes the
 * lobby from its toolbar, or accepts the large-meeting alert and checks which activity was
 * launched. Launched activities are read by draining Robolectric's started-activity queue.
 */
package net.evvotec.anymeeting.join.ui.lobby

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.necam.mobileuc.R
import kotlinx.coroutines.runBlocking
import net.evvotec.anymeeting.calendar.domain.interactors.ScheduleInteractor
import net.evvotec.anymeeting.calendar.domain.model.ScheduledMeeting
import net.evvotec.anymeeting.calendar.ui.fragment.home.HomeFragment
import net.evvotec.anymeeting.common.ui.MeetingIntentParser
import net.evvotec.anymeeting.common.ui.dialog.AlertDialogFragment
import net.evvotec.anymeeting.join.ui.fragment.JoinFragment
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.di.application.user.main.MeetingsDependenciesProvider
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.MeetingActivity
import net.evvotec.sip.ui.all
import net.evvotec.sip.ui.allViews
import net.evvotec.sip.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import sdk.pendo.io.Pendo
import java.util.concurrent.TimeUnit

/** A guest waits in the lobby until the host starts the meeting, then joins. A large meeting opens in the meetings app. The lobby closed. Its analytics reach the app's. */
@RunWith(RobolectricTestRunner::class)
class LobbyTest {

    @get:Rule
    val session = BackendSession()

    /**
     * Both app and schedule are getters, so every use reads the application context and builds a
     * new MeetingsDependenciesProvider from it.
     */
    private val app get() = ApplicationProvider.getApplicationContext<CallScapeApp>()
    private val schedule get() = MeetingsDependenciesProvider(app).joinDependencies.value.scheduleInteractor
    private lateinit var main: MainActivity

    /**
     * Takes queued started activities until the queue returns null. Each call consumes them, so a
     * later call sees only activities started after it.
     */
    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    private fun lobby() = main.supportFragmentManager.all().filterIsInstance<LobbyFragment>().firstOrNull()

    /** Carol's meeting, opened from its link and joined from the join screen the link opens. */
    private fun joinCarolsMeeting(meetingType: String? = null, started: Boolean = false): ScheduledMeeting {
        session.signInWithTheApp()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // 60_000 ms is one minute after the value startOfDay returns, and the meeting lasts
        // 600_000 ms, ten minutes.
        val start = ScheduleInteractor.startOfDay(System.currentTimeMillis()) + 60_000
        val meeting = runBlocking {
            schedule.scheduleMeeting(ScheduledMeeting("", null, "Town hall", start, start + 600_000, "", "Carol", false, meetingType = meetingType))
                .also { if (started) schedule.startMeeting(it.meetingCode!!) }
        }
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(meeting.meetingUrl)).setClass(app, MainActivity::class.java)
        main = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        // Returns the join screen's view, or null until JoinFragment exists and has one.
        fun join() = main.supportFragmentManager.all().filterIsInstance<JoinFragment>().firstOrNull()?.view
        idleUntil { join()?.allViews()?.any { it is Button } == true }
        join()!!.allViews().filterIsInstance<Button>().single().performClick()
        idleUntil { lobby()?.view != null }
        return meeting
    }

    @Test
    fun theGuestWaitsUntilTheHostStartsTheMeetingThenJoinsIt() {
        val meeting = joinCarolsMeeting()
        idleUntil { lobby()!!.binding!!.titleText.text == app.getString(R.string.error_meeting_not_hosting) }
        assertEquals(View.GONE, lobby()!!.binding!!.joinLayout.visibility)

        runBlocking { schedule.startMeeting(meeting.meetingCode!!) }
        // Advancing the main looper by five seconds runs any work the lobby has delayed within
        // that time, letting it see the start.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        idleUntil { lobby()!!.binding!!.joinLayout.visibility == View.VISIBLE }
        assertEquals("Carol has started the meeting.", lobby()!!.binding!!.descText.text.toString())

        lobby()!!.binding!!.joinBtn.performClick()
        idleUntil { lobby() == null }
        // single fails unless exactly one MeetingActivity was started, and that intent must carry
        // the meeting's code.
        val started = started().single { it.component?.className == MeetingActivity::class.java.name }
        assertEquals(meeting.meetingCode, started.getStringExtra(MeetingIntentParser.ARG_MEETING_CODE))
    }

    /** Closing the lobby gives up the meeting's start: the join flow closes and the host's start opens nothing. */
    @Test
    fun closingTheLobbyGivesUpJoiningTheMeeting() {
        val meeting = joinCarolsMeeting()
        idleUntil { lobby()!!.binding!!.titleText.text == app.getString(R.string.error_meeting_not_hosting) }
        // The toolbar's only ImageButton is the one that closes the lobby.
        lobby()!!.binding!!.toolbar.allViews().filterIsInstance<ImageButton>().single().performClick()
        idleUntil { main.supportFragmentManager.all().none { it is JoinFragment } }
        assertTrue(main.supportFragmentManager.all().any { it is HomeFragment })
        // The meeting module's event reaches the app's analytics
        assertTrue(Pendo.getTrackedEvents().contains("Mobile App - Lobby - Close Lobby"))

        runBlocking { schedule.startMeeting(meeting.meetingCode!!) }
        // The clock moves six seconds, one more than the joining test needed, and still no
        // MeetingActivity may start.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertTrue(started().none { it.component?.className == MeetingActivity::class.java.name })
    }

    private fun acceptLargeMeetingAlert() {
        // The alert is an AlertDialogFragment in the lobby's child manager; its positive button
        // accepts opening the meeting in the other app.
        idleUntil { lobby()?.childFragmentManager?.fragments?.any { it is AlertDialogFragment } == true }
        val alert = lobby()!!.childFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().single()
        (alert.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { lobby() == null }
    }

    @Test
    fun aStartedLargeMeetingOpensInTheMeetingsApp() {
        // Installing this package makes it known to the package manager, so the large meeting is
        // handed to it with the meeting's URL as data.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.necam.mobilewebinars" })
        val meeting = joinCarolsMeeting("MCU_MEETING", started = true)
        acceptLargeMeetingAlert()
        val opened = started().single { it.`package` == "com.necam.mobilewebinars" }
        assertEquals(meeting.meetingUrl, opened.dataString)
    }

    @Test
    fun withoutTheMeetingsAppALargeMeetingOpensItsStorePage() {
        joinCarolsMeeting("MCU_MEETING", started = true)
        acceptLargeMeetingAlert()
        // With no such package installed, an intent carrying the store page URI is started
        // instead.
        assertTrue(started().any { it.dataString == "market://details?id=com.necam.mobilewebinars" })
    }
}
