/*
 * Drives the Meetings tab of a signed-in main screen through the calendar, meeting details and
 * join screens. It also checks that a disabled licence hides the tab. After sign-in, the tab is
 * tapped through the bottom navigation, and top() reads whichever fragment currently fills
 * meetings_root. A meeting is then scheduled through the tab's own CalendarDependencies so the
 * calendar's list shows it once refreshed. Every step waits with idleUntil for the fragment or
 * view it needs before tapping, because loads and transactions complete asynchronously.
 */
package net.evvotec.sip.ui.fragments.main

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonParser
import com.necam.mobileuc.R
import kotlinx.coroutines.runBlocking
import net.evvotec.anymeeting.calendar.api.CalendarDependencies
import net.evvotec.anymeeting.calendar.domain.interactors.ScheduleInteractor
import net.evvotec.anymeeting.calendar.domain.model.ScheduledMeeting
import net.evvotec.anymeeting.calendar.ui.fragment.details.MeetingDetailsFragment
import net.evvotec.anymeeting.calendar.ui.fragment.home.HomeFragment
import net.evvotec.anymeeting.common.ui.MeetingIntentParser
import net.evvotec.anymeeting.join.ui.fragment.JoinFragment
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.di.HasComponent
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.MeetingActivity
import net.evvotec.sip.ui.mvp.model.main.MainSections
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import net.evvotec.sip.ui.all
import net.evvotec.sip.ui.allViews
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.tapAsUser

/** The Meetings tab of a signed-in user, tapped on the main screen, and its licence switch. */
@RunWith(RobolectricTestRunner::class)
class MeetingsFragmentTest {

    /** Hands a fragment the main component, as MainActivity does (the chat tests' host). */
    class Host : FragmentActivity(), HasComponent<MainComponent> {
        /**
         * Must be assigned before any fragment asks the host for its component.
         */
        lateinit var mainComponent: MainComponent
        override fun getComponent(): MainComponent = mainComponent
    }

    @get:Rule
    val session = BackendSession()

    /**
     * Taps go through tapAsUser so each one acts like a user touch.
     */
    private fun View.tap() = tapAsUser()

    @Test
    fun theTabOpensTheCalendarWhoseMeetingsOpenTheirDetailsAndJoiningOpensTheMeetingScreen() {
        session.signInWithTheApp()
        val host = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()
        fun item() = host.mainFragment?.view?.findViewById<BottomNavigationView>(R.id.navigation)
            ?.findViewById<View>(MainSections().getPositionForTag("MeetingsFragment"))
        idleUntil { item()?.run { isShown && isEnabled } == true }
        item()!!.tap()
        // Waits until the tab's fragment is resumed. Before that, its child fragment manager and
        // views may not be ready.
        idleUntil { host.supportFragmentManager.all().any { it is MeetingsFragment && it.isResumed } }
        val tab = host.supportFragmentManager.all().filterIsInstance<MeetingsFragment>().single()
        fun top() = tab.childFragmentManager.findFragmentById(R.id.meetings_root)
        // the first load has shown the empty day, so it can't overwrite the list refreshed below
        val empty = host.getString(R.string.meetings_no_meetings)
        assertTrue(idleUntil { (top() as? HomeFragment)?.view?.allViews()?.any { (it as? TextView)?.text == empty } == true })

        // a meeting today in the schedule the tab's dependencies hand the calendar
        val schedule = (tab.dependencies[CalendarDependencies::class.java] as CalendarDependencies).scheduleInteractor
        // The meeting starts one minute into today and lasts 1_800_000 ms (30 minutes), so it
        // appears on the calendar's current day.
        val start = ScheduleInteractor.startOfDay(System.currentTimeMillis()) + 60_000
        val meeting = runBlocking {
            schedule.scheduleMeeting(ScheduledMeeting("", null, "Review", start, start + 1_800_000, "", "Ann", true))
        }
        // The calendar loaded before the meeting existed, so refreshList must reload it. Rows are
        // tagged with each meeting's externalId, which the wait below looks for.
        tab.refreshList()
        assertTrue(idleUntil { top()!!.requireView().allViews().any { it.tag == meeting.externalId } })

        top()!!.requireView().allViews().single { it.tag == meeting.externalId }.tap()
        assertTrue(idleUntil { top() is MeetingDetailsFragment })
        // The details screen gets the tapped meeting's externalId as its ARG_MEETING_ID argument.
        assertEquals(meeting.externalId, top()!!.requireArguments().getString(MeetingIntentParser.ARG_MEETING_ID))

        // popBackStackImmediate returns to the Home fragment synchronously. Its first button is
        // then the one that opens the join screen.
        tab.childFragmentManager.popBackStackImmediate()
        top()!!.requireView().allViews().filterIsInstance<Button>().first().tap()
        assertTrue(idleUntil { top() is JoinFragment })
        val join = top()!!.requireView().allViews()
        (join.single { it.tag == JoinFragment.TAG_CODE } as EditText).setText("123456789")
        join.filterIsInstance<Button>().single().tap()
        // After joining, the tab goes back to Home. The started MeetingActivity carries the typed
        // code as ARG_MEETING_CODE.
        assertTrue(idleUntil { top() is HomeFragment })

        val started = shadowOf(host).nextStartedActivity
        assertEquals(MeetingActivity::class.java.name, started.component?.className)
        assertEquals("123456789", started.getStringExtra(MeetingIntentParser.ARG_MEETING_CODE))
        assertTrue(idleUntil { top()!!.requireView().allViews().filterIsInstance<TextView>().any { it.text.endsWith("Review") } })
    }

    /** The licence switch: with the meetings licence off, the main screen hides its Meetings tab. */
    @Test
    fun theMeetingsLicenceSwitchedOffHidesTheTab() {
        // The disabled meetings licence is written to the backend account before sign-in, so the
        // session starts with it already off.
        session.account().licenses.add("meetings", JsonParser.parseString("""{"enabled": false}"""))
        session.signInWithTheApp()
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()
        // The tab is looked up as a menu item whose id is the Meetings section's position. Hiding
        // it keeps the item but makes it invisible.
        fun tab() = main.mainFragment?.view?.findViewById<BottomNavigationView>(R.id.navigation)?.menu
            ?.findItem(MainSections().getPositionForTag("MeetingsFragment"))
        idleUntil { tab()?.isVisible == false }
        assertFalse(tab()!!.isVisible)
    }
}
