/*
 * Checks that a meeting scheduled through the calendar's schedule interactor can be found from the
 * meetings link, opened to its details, and joined. The test creates the meeting directly and
 * starts MainActivity with the link. It then moves through the screens by reading whichever
 * fragment sits in meetings_root of the MeetingsFragment's child manager, clicking by tag or by
 * the only button on screen. The details screen must show the title first and include the
 * organiser and the attendee. Its button must open JoinFragment with the meeting's code already in
 * the code field.
 */
package net.evvotec.anymeeting.calendar.ui.fragment.details

import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.necam.mobileuc.R
import kotlinx.coroutines.runBlocking
import net.evvotec.anymeeting.calendar.domain.interactors.ScheduleInteractor
import net.evvotec.anymeeting.calendar.domain.model.ScheduledMeeting
import net.evvotec.anymeeting.join.ui.fragment.JoinFragment
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.di.application.user.main.MeetingsDependenciesProvider
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.fragments.main.MeetingsFragment
import net.evvotec.sip.ui.idleUntil
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import net.evvotec.sip.ui.allViews
import net.evvotec.sip.ui.all

/** The calendar link opens today's meetings; a meeting's details show it and join it. */
@RunWith(RobolectricTestRunner::class)
class MeetingDetailsTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun detailsShowTheMeetingWithItsOrganiserAndAttendeesAndJoinItsCode() {
        session.signInWithTheApp()
        val app = ApplicationProvider.getApplicationContext<CallScapeApp>()
        // 120_000 ms puts the start two minutes after the value startOfDay returns, and the
        // meeting runs 600_000 ms (ten minutes), so it stays within that same day.
        val start = ScheduleInteractor.startOfDay(System.currentTimeMillis()) + 120_000
        val meeting = runBlocking {
            MeetingsDependenciesProvider(app).calendarDependencies.value.scheduleInteractor.scheduleMeeting(
                ScheduledMeeting("", null, "Budget", start, start + 600_000, "", "Carol", false, attendees = listOf("dan@example.org"))
            )
        }
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://meet.example/meetings")).setClass(app, MainActivity::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        // This is a function so that every call re-reads the current fragment after a navigation;
        // it returns null until MeetingsFragment and its child fragment both exist.
        fun top() = main.supportFragmentManager.all().filterIsInstance<MeetingsFragment>().firstOrNull()
            ?.childFragmentManager?.findFragmentById(R.id.meetings_root)

        // The meeting's row is found by its tag matching externalId, so the condition only passes
        // once the list holds this particular meeting.
        idleUntil { top()?.view?.allViews()?.any { it.tag == meeting.externalId } == true }
        top()!!.requireView().allViews().single { it.tag == meeting.externalId }.performClick()
        idleUntil { top() is MeetingDetailsFragment && top()!!.requireView().allViews().any { it is Button } }
        // Buttons are TextViews too, so they are filtered out to leave only the labels shown for
        // the meeting.
        val texts = top()!!.requireView().allViews().filterIsInstance<TextView>().filter { it !is Button }.map { it.text.toString() }
        assertEquals("Budget", texts.first())
        // containsAll ignores order, so the organiser and attendee may appear anywhere after the
        // title.
        assertTrue(texts.containsAll(listOf("Carol", "dan@example.org")))

        top()!!.requireView().allViews().filterIsInstance<Button>().single().performClick()
        idleUntil { top() is JoinFragment && top()!!.view != null }
        assertEquals(meeting.meetingCode, top()!!.requireView().findViewWithTag<EditText>(JoinFragment.TAG_CODE).text.toString())
    }
}
