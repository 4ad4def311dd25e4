/*
 * Exercises the meetings module under Robolectric: a ScheduleInteractor over an in-memory Room
 * database and an in-memory backend that can be switched off, plus the home and join screens
 * hosted in a test activity. The host hands the module its dependencies through a map keyed by
 * dependency class and records the callbacks the screens raise. The UI tests find views by tag,
 * click them, and poll the main looper while the work the screens start elsewhere finishes.
 */
package net.evvotec.anymeeting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import java.io.IOException
import kotlinx.coroutines.runBlocking
import net.evvotec.anymeeting.backend.InMemoryMeetingsBackend
import net.evvotec.anymeeting.calendar.api.ICalendarFragmentCallback
import net.evvotec.anymeeting.calendar.data.MeetingsApi
import net.evvotec.anymeeting.calendar.domain.interactors.ScheduleInteractor
import net.evvotec.anymeeting.calendar.domain.model.ScheduledMeeting
import net.evvotec.anymeeting.calendar.ui.fragment.home.HomeFragment
import net.evvotec.anymeeting.common.data.db.meeting.MeetingsDatabase
import net.evvotec.anymeeting.common.di.Dependencies
import net.evvotec.anymeeting.common.di.HasDependencies
import net.evvotec.anymeeting.common.di.MeetingModuleDependencies
import net.evvotec.anymeeting.common.ui.MeetingIntentParser
import net.evvotec.anymeeting.calendar.api.CalendarDependencies
import net.evvotec.anymeeting.join.api.JoinDependencies
import net.evvotec.anymeeting.join.ui.fragment.JoinFragment
import net.evvotec.anymeeting.meeting.api.IJoinCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MeetingsModuleTest {

    /** The backend stand-in, or a dead one when [online] is false. */
    private class SwitchableBackend(private val backend: MeetingsApi) : MeetingsApi by backend {
        /**
         * Only getScheduledMeetings checks this flag; every other MeetingsApi call goes to the
         * wrapped backend, so scheduling still works while it is off.
         */
        var online = true
        override suspend fun getScheduledMeetings(from: Long, to: Long): List<ScheduledMeeting> {
            if (!online) throw IOException("backend unreachable")
            return backend.getScheduledMeetings(from, to)
        }
    }

    /** A host like the Meetings tab: hands out the dependencies and records the callbacks. */
    class HostActivity : FragmentActivity(), HasDependencies, ICalendarFragmentCallback, IJoinCallback {
        /**
         * Has to be set before a fragment is shown, because the fragments read it through
         * dependencies.
         */
        lateinit var moduleDependencies: MeetingModuleDependencies
        val openedDetails = mutableListOf<Bundle>()
        val joined = mutableListOf<Bundle>()

        /**
         * Both keys map to the same object, and the map is rebuilt on every read, so it always
         * returns the current moduleDependencies.
         */
        override val dependencies: Map<Class<out Dependencies>, Dependencies>
            get() = mapOf(
                CalendarDependencies::class.java to moduleDependencies,
                JoinDependencies::class.java to moduleDependencies
            )

        override fun onAuthError() = Unit
        override fun onOpenJoinFragment(args: Bundle) = Unit
        override fun onOpenMeetingDetailsFragment(args: Bundle) { openedDetails += args }
        override fun onScheduleAvailabilityChanged(isAvailable: Boolean) = Unit
        override fun onCloseJoinFlow() = Unit
        override fun onJoinMeeting(args: Bundle) { joined += args }
    }

    private lateinit var database: MeetingsDatabase
    private lateinit var backend: SwitchableBackend
    private lateinit var interactor: ScheduleInteractor

    @Before
    fun setUp() {
        // allowMainThreadQueries lets DAO calls run on the test thread without Room's main-thread
        // check throwing.
        database = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), MeetingsDatabase::class.java)
            .allowMainThreadQueries()
            .build()
        backend = SwitchableBackend(InMemoryMeetingsBackend())
        // One interactor is shared by the direct calls in the tests and by the fragments through
        // MeetingModuleDependencies.
        interactor = ScheduleInteractor(backend, database.meetingDao())
    }

    @After
    fun tearDown() {
        database.close()
    }

    /**
     * Every meeting lasts 30 minutes: 30 * 60_000 = 1,800,000 ms after its start.
     */
    private fun meeting(title: String, start: Long) = ScheduledMeeting(
        externalId = "", meetingCode = null, title = title, startTime = start, endTime = start + 30 * 60_000,
        meetingUrl = "", organizerName = "Ann", isOrganiser = true, attendees = listOf("bob@example.org")
    )

    /**
     * A new container with a generated id becomes the content view, commitNow attaches the
     * fragment at once, and idling the looper runs its posted work.
     */
    private fun <T : Fragment> HostActivity.show(fragment: T): T {
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        supportFragmentManager.beginTransaction().replace(container.id, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    /**
     * Depth-first list of every descendant view, each group placed before its own children.
     */
    private fun ViewGroup.allViews(): List<View> =
        (0 until childCount).map { getChildAt(it) }.flatMap { if (it is ViewGroup) listOf(it) + it.allViews() else listOf(it) }

    /** The local meeting cache (the meetings database) answers while the backend is down. */
    @Test
    fun scheduleIsCachedAndTheCacheAnswersWhileTheBackendIsDown() = runBlocking {
        val now = System.currentTimeMillis()
        val dayStart = ScheduleInteractor.startOfDay(now)
        // One meeting a minute after the start of today and one a minute before it, so only the
        // first falls within today.
        val stored = interactor.scheduleMeeting(meeting("Standup", dayStart + 60_000))
        interactor.scheduleMeeting(meeting("Yesterday", dayStart - 60_000))

        assertEquals(listOf("Standup"), interactor.getMeetings(now).map { it.title })

        // With the backend switched off, getScheduledMeetings throws IOException.
        backend.online = false
        val cached = interactor.getMeetings(now)
        // The cached answer has to equal the meeting that scheduleMeeting returned, not just have
        // the same title.
        assertEquals(listOf(stored), cached)
    }

    @Test
    fun homeListsTodaysMeetingsAndATapOpensTheirDetails() {
        val dayStart = ScheduleInteractor.startOfDay(System.currentTimeMillis())
        val stored = runBlocking { interactor.scheduleMeeting(meeting("Planning", dayStart + 60_000)) }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.moduleDependencies = MeetingModuleDependencies(interactor)
        val home = activity.show(HomeFragment())
        // the schedule is read off the main thread
        repeat(200) {
            if ((home.view as ViewGroup).allViews().none { it.tag == stored.externalId }) {
                Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle()
            }
        }

        // The row is found by a tag equal to the meeting's externalId; single fails when there is
        // no such row or more than one.
        val row = (home.view as ViewGroup).allViews().single { it.tag == stored.externalId } as TextView
        // Only the end of the row's text is checked, so anything shown before the title is left
        // open.
        assertEquals(true, row.text.endsWith("Planning"))
        row.performClick()
        // Exactly one details request must have reached the host, carrying the meeting's
        // externalId under ARG_MEETING_ID.
        assertEquals(stored.externalId, activity.openedDetails.single().getString(MeetingIntentParser.ARG_MEETING_ID))
    }

    @Test
    fun joinLinkFillsTheJoinScreenWhichHandsTheCodeToTheHost() {
        val parser = MeetingIntentParser()
        // A link whose path is /join/<code> parses to the JOIN target with arguments for the join
        // screen, while a /chat/ link gives null.
        val link = parser.parseIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://meet.example.org/join/123456789")))!!
        assertEquals(MeetingIntentParser.Target.JOIN, link.target)
        assertNull(parser.parseIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://meet.example.org/chat/1"))))

        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.moduleDependencies = MeetingModuleDependencies(interactor)
        val join = activity.show(JoinFragment().apply { arguments = link.args })
        val views = (join.view as ViewGroup).allViews()
        // The code from the link has to appear in the field tagged TAG_CODE.
        assertEquals("123456789", (views.single { it.tag == JoinFragment.TAG_CODE } as EditText).text.toString())
        // The join screen must hold exactly one Button, which starts the join.
        views.filterIsInstance<Button>().single().performClick()
        // the join flow first asks the backend about the meeting, off the main thread
        repeat(200) { if (activity.joined.isEmpty()) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
        // The host must receive the code from the link under ARG_MEETING_CODE.
        assertEquals("123456789", activity.joined.single().getString(MeetingIntentParser.ARG_MEETING_CODE))
    }
}
