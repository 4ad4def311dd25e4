/*
 * Drives the calendar's schedule screen end to end. From the home screen's schedule button it
 * fills the title and picks date, time, duration and recurrence through the dialog each row opens.
 * It adds an invitee on the invite screen and an agenda on the agenda screen, then saves. Each
 * sub-screen is left by popping the MeetingsFragment child back stack, which returns to
 * ScheduleFragment with its entries kept. After saving, the test reads the meeting back through
 * the schedule interactor and checks its time, length, recurrence, attendees and agenda.
 */
package net.evvotec.anymeeting.calendar.ui.fragment.schedule

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.necam.mobileuc.R
import kotlinx.coroutines.runBlocking
import net.evvotec.anymeeting.calendar.domain.model.Recurrence
import net.evvotec.anymeeting.calendar.ui.fragment.home.HomeFragment
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.di.application.user.main.MeetingsDependenciesProvider
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.fragments.main.MeetingsFragment
import net.evvotec.sip.ui.idleUntil
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import net.evvotec.sip.ui.allViews
import net.evvotec.sip.ui.all

/** The calendar's schedule screen stores a meeting with its time, duration, recurrence, invitees and agenda. */
@RunWith(RobolectricTestRunner::class)
class ScheduleMeetingTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun aMeetingScheduledFromTheCalendarReachesTheBackendWithItsSettings() {
        session.signInWithTheApp()
        val app = ApplicationProvider.getApplicationContext<CallScapeApp>()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://meet.example/meetings")).setClass(app, MainActivity::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        fun top() = main.supportFragmentManager.all().filterIsInstance<MeetingsFragment>().firstOrNull()
            ?.childFragmentManager?.findFragmentById(R.id.meetings_root)
        fun click(tag: String) = top()!!.requireView().findViewWithTag<View>(tag).performClick()
        // Clicks an item of the newest dialog, which must be an AlertDialog; the cast fails for
        // any other kind of dialog.
        fun pick(which: Int) = shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(which)

        idleUntil { top() is HomeFragment && top()!!.view != null }
        top()!!.requireView().allViews().filterIsInstance<Button>()
            .single { it.text == main.getString(R.string.meetings_schedule) }.performClick()
        idleUntil { top() is ScheduleFragment && top()!!.view != null }
        // Save starts disabled while the title is still empty.
        assertFalse(top()!!.requireView().findViewWithTag<View>(ScheduleFragment.TAG_SAVE).isEnabled)
        top()!!.requireView().findViewWithTag<EditText>(ScheduleFragment.TAG_TITLE).setText("Retro")

        val today = java.util.Calendar.getInstance()
        click(ScheduleFragment.ROWS[0])
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // Today's date is picked so that getMeetings for the current time finds the meeting
            // below.
            updateDate(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.DAY_OF_MONTH))
        }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The time row opens a TimePickerDialog. 23:15 with a 60-minute length ends at 00:15 the
        // next day, which is why the length is checked below as end minus start rather than by the
        // end's hour.
        click(ScheduleFragment.ROWS[1])
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(23, 15) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        click(ScheduleFragment.ROWS[2]); pick(3) // 60 minutes
        click(ScheduleFragment.ROWS[3]); pick(2) // weekly

        click(ScheduleFragment.ROWS[5])
        idleUntil { top() is InviteAttendeesFragment && top()!!.view != null }
        val address = top()!!.requireView().findViewWithTag<EditText>(InviteAttendeesFragment.TAG_ADDRESS)
        val add = top()!!.requireView().allViews().filterIsInstance<Button>().single()
        // An address that fails validation sets an error on the field; the valid one added next
        // becomes the meeting's only attendee.
        address.setText("not an address"); add.performClick()
        assertNotNull(address.error)
        address.setText("erin@example.org"); add.performClick()
        // Popping the child back stack leaves the invite screen and returns to the schedule
        // screen, as the check before saving confirms.
        main.supportFragmentManager.all().filterIsInstance<MeetingsFragment>().single().childFragmentManager.popBackStackImmediate()

        click(ScheduleFragment.TAG_AGENDA)
        idleUntil { top() is AgendaFragment && top()!!.view != null }
        top()!!.requireView().allViews().filterIsInstance<EditText>().single().setText("1. What went well")
        main.supportFragmentManager.all().filterIsInstance<MeetingsFragment>().single().childFragmentManager.popBackStackImmediate()

        idleUntil { top() is ScheduleFragment && top()!!.view != null }
        click(ScheduleFragment.TAG_SAVE)
        // Saving returns to HomeFragment, which the test takes as the point where the meeting has
        // been stored.
        idleUntil { top() is HomeFragment }

        val schedule = MeetingsDependenciesProvider(app).calendarDependencies.value.scheduleInteractor
        // single fails if no meeting, or more than one, is titled Retro.
        val stored = runBlocking { schedule.getMeetings(System.currentTimeMillis()) }.single { it.title == "Retro" }
        val start = java.util.Calendar.getInstance().apply { timeInMillis = stored.startTime }
        assertEquals(23, start.get(java.util.Calendar.HOUR_OF_DAY))
        assertEquals(15, start.get(java.util.Calendar.MINUTE))
        // 60 * 60_000 ms is 3,600,000 ms, one hour, matching the duration item picked above.
        assertEquals(60 * 60_000L, stored.endTime - stored.startTime)
        // Recurrence, attendees and agenda are checked on the meeting fetched again by the stored
        // entry's externalId.
        val details = runBlocking { schedule.getMeeting(stored.externalId) }!!
        assertEquals(Recurrence.WEEKLY, details.recurrence)
        assertEquals(listOf("erin@example.org"), details.attendees)
        assertEquals("1. What went well", details.agenda)
    }
}
