/*
 * Follows meeting links into the signed-in main screen in three ways. The first is a cold start
 * from a link the manifest resolves. The second is a link delivered to a running screen on another
 * tab. The third is a link delivered while the join screen is already open. Each test signs in
 * through the BackendSession rule before any activity is built. It then polls with idleUntil until
 * the Meetings tab's root fragment, found under meetings_root, is a JoinFragment whose tagged code
 * field shows the link's code.
 */
package net.evvotec.sip.ui.fragments.main

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.necam.mobileuc.R
import kotlinx.coroutines.runBlocking
import net.evvotec.anymeeting.calendar.domain.interactors.ScheduleInteractor
import net.evvotec.anymeeting.calendar.domain.model.ScheduledMeeting
import net.evvotec.anymeeting.calendar.ui.fragment.home.HomeFragment
import net.evvotec.anymeeting.join.ui.fragment.JoinFragment
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.di.application.user.main.MeetingsDependenciesProvider
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.idleUntil
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import net.evvotec.sip.ui.all
import net.evvotec.sip.ui.allViews
import net.evvotec.sip.ui.mvp.model.main.MainSections
import net.evvotec.sip.ui.tapAsUser

/** A meeting link opens the main screen on the Meetings tab, at the join screen holding the link's code. */
@RunWith(RobolectricTestRunner::class)
class MeetingLinkTest {

    /**
     * A fresh backend session per test. signInWithTheApp must run before MainActivity is built so
     * the screen starts signed in.
     */
    @get:Rule
    val session = BackendSession()

    @Test
    fun theLinkOfAScheduledMeetingOpensItsJoinScreen() {
        session.signInWithTheApp()
        val app = ApplicationProvider.getApplicationContext<CallScapeApp>()
        // the link the meeting backend hands out for a scheduled meeting
        val provider = MeetingsDependenciesProvider(app)
        // The meeting starts one minute after the start of today and lasts 600_000 ms (ten
        // minutes), so it falls on the current day.
        val start = ScheduleInteractor.startOfDay(System.currentTimeMillis()) + 60_000
        // runBlocking holds the test thread until scheduleMeeting returns the stored meeting. Its
        // meetingUrl and meetingCode are read below.
        val meeting = runBlocking {
            provider.calendarDependencies.value.scheduleInteractor
                .scheduleMeeting(ScheduledMeeting("", null, "Sync", start, start + 600_000, "", "Ann", true))
        }

        val link = Intent(Intent.ACTION_VIEW, Uri.parse(meeting.meetingUrl)).addCategory(Intent.CATEGORY_BROWSABLE)
        // Resolving a copy restricted to the app's own package checks that the manifest routes the
        // link to MainActivity. The resolved class name is then used to launch, rather than naming
        // the activity directly.
        val target = app.packageManager.resolveActivity(Intent(link).setPackage(app.packageName), 0)?.activityInfo?.name
        assertEquals(MainActivity::class.java.name, target)
        val main = Robolectric.buildActivity(MainActivity::class.java, link.setClassName(app, target!!)).setup().get()

        // Returns null until the Meetings tab exists and its root is a JoinFragment, so it can be
        // polled safely.
        fun join() = main.supportFragmentManager.all().filterIsInstance<MeetingsFragment>().firstOrNull()
            ?.childFragmentManager?.findFragmentById(R.id.meetings_root) as? JoinFragment
        idleUntil { join()?.view != null }
        // The message lists the simple names of all fragments present, which shows what was open
        // when no join screen was found.
        assertNotNull(main.supportFragmentManager.all().map { it.javaClass.simpleName }.toString(), join())
        val code = join()!!.requireView().findViewWithTag<EditText>(JoinFragment.TAG_CODE)
        assertEquals(meeting.meetingCode, code.text.toString())
    }

    @Test
    fun aLinkReachingTheRunningMainScreenOnAnotherTabOpensTheJoinScreen() {
        session.signInWithTheApp()
        val app = ApplicationProvider.getApplicationContext<CallScapeApp>()
        // createIntent carries no link. Waiting for mainFragment's view means the link below
        // reaches a screen that is already running.
        val controller = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()
        idleUntil { controller.get().mainFragment?.view != null }

        // newIntent delivers the link to the running activity rather than starting a new one. The
        // digits after /join/ are expected in the code field.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://meet.example/join/555000111")).setClass(app, MainActivity::class.java))
        fun join() = controller.get().supportFragmentManager.all().filterIsInstance<MeetingsFragment>().firstOrNull()
            ?.childFragmentManager?.findFragmentById(R.id.meetings_root) as? JoinFragment
        idleUntil { join()?.view != null }
        assertEquals("555000111", join()!!.requireView().findViewWithTag<EditText>(JoinFragment.TAG_CODE).text.toString())
    }

    /** A link that comes while the Meetings tab's join screen is open fills the screen's code field. */
    @Test
    fun aLinkReachingTheOpenJoinScreenFillsItsCode() {
        session.signInWithTheApp()
        val app = ApplicationProvider.getApplicationContext<CallScapeApp>()
        val controller = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()
        // Bottom navigation item ids are section positions, so the Meetings item is found by the
        // position of its tag. It is tapped only once it is shown and enabled, as a user would see
        // it.
        fun item() = controller.get().mainFragment?.view?.findViewById<BottomNavigationView>(R.id.navigation)
            ?.findViewById<View>(MainSections().getPositionForTag("MeetingsFragment"))
        idleUntil { item()?.run { isShown && isEnabled } == true }
        item()!!.tapAsUser()
        fun top() = controller.get().supportFragmentManager.all().filterIsInstance<MeetingsFragment>().firstOrNull()
            ?.childFragmentManager?.findFragmentById(R.id.meetings_root)
        // Finds the join button by its label and visibility, because the Home fragment exposes no
        // id for it.
        fun join() = (top() as? HomeFragment)?.view?.allViews()?.filterIsInstance<Button>()
            ?.firstOrNull { it.text == app.getString(R.string.meetings_join_meeting) && it.isShown }
        idleUntil { join() != null }
        join()!!.tapAsUser()
        idleUntil { (top() as? JoinFragment)?.view?.findViewWithTag<EditText>(JoinFragment.TAG_CODE)?.isShown == true }
        // The code field is kept before the link arrives. The final check therefore needs this
        // same open field to be updated, not a join screen built afresh.
        val code = top()!!.requireView().findViewWithTag<EditText>(JoinFragment.TAG_CODE)

        // Android pauses the screen, hands it the link and resumes it
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://meet.example/join/100000004")).setClass(app, MainActivity::class.java)
        // pause, newIntent and resume follow the order in which Android delivers a link to a
        // visible activity.
        controller.pause().newIntent(link).resume()
        idleUntil { code.text.toString() == "100000004" }
        assertEquals("100000004", code.text.toString())
    }
}
