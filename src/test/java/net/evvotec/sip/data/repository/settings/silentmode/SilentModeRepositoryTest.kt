/*
 * Tests SilentModeRepository against the session's server and SilentModeEventTimesCalculator on
 * its own. The first test saves an all-day schedule for today. It checks what the server stores,
 * what the repository reports and which events its observer receives, then turns silent mode off
 * again. The second feeds fixed UTC instants to the calculator to trace a window that starts on a
 * Monday evening and ends the next morning.
 */
package net.evvotec.sip.data.repository.settings.silentmode

import android.app.Application
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar
import java.util.TimeZone
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.rest.apis.apiV2.SilentModeApi
import net.evvotec.sip.data.datasource.storages.SilentModeStorage
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeEvent
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeSchedule
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeSettings
import net.evvotec.sip.utils.time.TimeZoneWrapper
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Silent mode and its schedule against the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SilentModeRepositoryTest {

    @get:Rule
    val session = BackendSession().signIn()
    private val repository = SilentModeRepository(
        SilentModeStorage(session.context),
        Schedulers.computation().createWorker(),
        session.voiceApi(SilentModeApi::class.java),
        SilentModeEventTimesCalculator(),
        TimeZoneWrapper()
    )

    @Test
    fun scheduledSilentModeIsSavedToTheServerAndHoldsChatsBack() {
        // Subscribed before saving, so the initial Off is captured as the first value.
        val events = repository.observeSilentMode().test()
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // a window from midnight to midnight today holds now
        val allDay = SilentModeSchedule(0L, 0L, setOf(today))
        // With the first two of the four flags true, the server stores "calls" and "chats" as the
        // event kinds.
        repository.saveSettings(SilentModeSettings(true, allDay, booleanArrayOf(true, true, false, false), false)).blockingAwait()

        val server = session.account().silentMode
        assertEquals(listOf("calls", "chats"), server.getAsJsonArray("events").map { it.asString })
        // The time zone sent with the schedule is the device default's id.
        assertEquals(TimeZone.getDefault().id, server.get("timeZone").asString)
        assertTrue(repository.isSilentModeEnabled())
        assertTrue(repository.isChatSilenced("bob@chat"))
        assertTrue(repository.getSettings().isSaved)
        // The cast fails the test unless the current event is a scheduled one, and its end must
        // lie in the future.
        val active = repository.currentSilentModeEvent as SilentModeEvent.Scheduled
        assertTrue(active.endTimestamp > System.currentTimeMillis())

        repository.saveSettings(repository.getSettings().copy(enabled = false)).blockingAwait()
        // Disabling removes the silent mode entry from the server account, leaving it null.
        assertNull(session.account().silentMode)
        assertFalse(repository.isSilentModeActive())
        // Off at subscription, then the scheduled event after the save, then Off after disabling.
        events.assertValues(SilentModeEvent.Off, active, SilentModeEvent.Off)
    }

    @Test
    fun overnightWindowRunsFromItsStartDayPastMidnight() {
        val utc = TimeZone.getTimeZone("UTC")
        val calculator = SilentModeEventTimesCalculator()
        // 22:00 to 06:00, repeating on Mondays only
        val settings = SilentModeSettings(true, SilentModeSchedule(22 * HOUR, 6 * HOUR, setOf(Calendar.MONDAY)), BooleanArray(4) { true })
        // clear() zeroes every calendar field before the date is set, so this is the Monday's
        // midnight in UTC with no time of day or milliseconds left over.
        val monday = Calendar.getInstance(utc).apply { clear(); set(2026, Calendar.DECEMBER, 14) }.timeInMillis

        // At 21:00 Monday the window has not started, and the next change is its 22:00 start.
        assertEquals(SilentModeEvent.Off, calculator.currentEvent(settings, monday + 21 * HOUR, utc))
        assertEquals(monday + 22 * HOUR, calculator.nextChangeTime(settings, monday + 21 * HOUR, utc))
        // 29 hours is 05:00 Tuesday, inside Monday's window, which ends at 30 hours, 06:00
        // Tuesday.
        assertEquals(SilentModeEvent.Scheduled(monday + 30 * HOUR), calculator.currentEvent(settings, monday + 29 * HOUR, utc))
        // Tuesday night is not in the schedule: the next window is a week later
        assertEquals(SilentModeEvent.Off, calculator.currentEvent(settings, monday + 47 * HOUR, utc))
        // 7 * 24 + 22 = 190 hours, which is 22:00 on the next Monday.
        assertEquals(monday + (7 * 24 + 22) * HOUR, calculator.nextChangeTime(settings, monday + 47 * HOUR, utc))
        // Disabled settings give Off even at 23:00 Monday, inside the window.
        assertEquals(SilentModeEvent.Off, calculator.currentEvent(settings.copy(enabled = false), monday + 23 * HOUR, utc))
        // Enabled settings without a schedule give Simple, here at Monday midnight.
        assertEquals(SilentModeEvent.Simple, calculator.currentEvent(settings.copy(schedule = null), monday, utc))
    }

    private companion object {
        /**
         * One hour in milliseconds.
         */
        const val HOUR = 3_600_000L
    }
}
