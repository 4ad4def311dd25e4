/*
 * Schedules and starts a meeting, with the signed-in user as organiser or not, and opens
 * MeetingActivity on its code. Feeds are then published to the shared in-memory server, and the
 * VideoFragment's tiles are read as the texts of its video layout. The tests check the grid in
 * publish order, the switch to speaker view, and paging at four feeds a page. They also check the
 * invite button, which is hidden for a guest, shown to an organiser with no feeds, and shares the
 * meeting's URL through a chooser.
 */
package net.evvotec.anymeeting.meeting.ui.features.video

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.necam.mobileuc.R
import kotlinx.coroutines.runBlocking
import net.evvotec.anymeeting.backend.InMemoryMeetingServer
import net.evvotec.anymeeting.calendar.domain.interactors.ScheduleInteractor
import net.evvotec.anymeeting.calendar.domain.model.ScheduledMeeting
import net.evvotec.anymeeting.common.ui.MeetingIntentParser
import net.evvotec.anymeeting.meeting.domain.model.video.VideoFeed
import net.evvotec.anymeeting.meeting.ui.service.conference.model.ConferenceState
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.di.application.user.main.MeetingsDependenciesProvider
import net.evvotec.sip.ui.MeetingActivity
import net.evvotec.sip.ui.all
import net.evvotec.sip.ui.allViews
import net.evvotec.sip.ui.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The meeting's videos as a grid of the attendees' feeds or as the active speaker. */
@RunWith(RobolectricTestRunner::class)
class VideoGridTest {

    @get:Rule
    val session = BackendSession()

    @After
    fun leaveTheMeeting() = ConferenceState.setInMeeting(false)

    private val app get() = ApplicationProvider.getApplicationContext<CallScapeApp>()
    private lateinit var meeting: MeetingActivity

    /**
     * The organiser flag goes into the scheduled meeting. The meeting is started before the
     * activity opens, and its code is returned so feeds can be published to it.
     */
    private fun openMeeting(organiser: Boolean): String {
        session.signInWithTheApp()
        val schedule = MeetingsDependenciesProvider(app).meetingDependencies.value.scheduleInteractor
        val start = ScheduleInteractor.startOfDay(System.currentTimeMillis()) + 60_000
        val code = runBlocking {
            schedule.scheduleMeeting(ScheduledMeeting("", null, "Design review", start, start + 600_000, "", "Carol", organiser))
                .meetingCode!!.also { schedule.startMeeting(it) }
        }
        val intent = MeetingActivity.getCallingIntent(Bundle().apply { putString(MeetingIntentParser.ARG_MEETING_CODE, code) })
        meeting = Robolectric.buildActivity(MeetingActivity::class.java, intent).setup().get()
        return code
    }

    private fun videos() = meeting.supportFragmentManager.all().filterIsInstance<VideoFragment>().single().binding!!

    /**
     * Every TextView in the video layout counts, so any other text placed there would show up as a
     * tile name.
     */
    private fun tiles() = videos().videoViewLayout.allViews().filterIsInstance<TextView>().map { it.text.toString() }

    @Test
    fun theGridShowsEveryFeedAndTheSpeakerViewOnlyTheSpeaker() {
        val code = openMeeting(organiser = false)
        val dave = VideoFeed(2, "Dave")
        InMemoryMeetingServer.shared.run {
            publish(code, VideoFeed(1, "Bob"))
            publish(code, dave)
            // The second feed is marked as the active speaker, which the speaker view must then
            // show alone.
            speak(code, dave)
        }
        // Reading the binding throws until the fragment is ready, so exceptions count as not yet;
        // the title must also be filled before the assertions run.
        idleUntil { runCatching { tiles().size == 2 && videos().meetingTitle.text.isNotEmpty() }.getOrDefault(false) }
        assertEquals(listOf("Bob", "Dave"), tiles())
        assertEquals("Design review", videos().meetingTitle.text.toString())
        assertEquals(app.getString(R.string.meeting_host_name, "Carol"), videos().hostDisplayName.text.toString())
        assertEquals(View.GONE, videos().inviteAttendeesBtn.visibility)

        meeting.host().allViews().filterIsInstance<Button>().single { it.text == app.getString(R.string.meeting_speaker_view) }.performClick()
        idleUntil { runCatching { tiles() == listOf("Dave") }.getOrDefault(false) }
        assertEquals(listOf("Dave"), tiles())
    }

    @Test
    fun theGridPagesThroughEveryFeedByFour() {
        val code = openMeeting(organiser = false)
        // Five feeds get ids 0 to 4 from their indexes. At four per page, that gives a first page
        // of four names and a second page holding only the fifth.
        listOf("Hana Sato", "Olu Ade", "Ana", "Ben", "Chen").forEachIndexed { id, name -> InMemoryMeetingServer.shared.publish(code, VideoFeed(id.toLong(), name)) }
        idleUntil { runCatching { tiles().size == 4 }.getOrDefault(false) }
        assertEquals(listOf("Hana Sato", "Olu Ade", "Ana", "Ben"), tiles())

        // The page button is found by its content description, the meeting_page string formatted
        // with page number 2.
        val secondPage = meeting.host().allViews().filterIsInstance<Button>().single { it.contentDescription == app.getString(R.string.meeting_page, 2) }
        assertEquals(true, secondPage.isShown && secondPage.isEnabled)
        secondPage.performClick()
        idleUntil { runCatching { tiles() == listOf("Chen") }.getOrDefault(false) }
        assertEquals(listOf("Chen"), tiles())
    }

    @Test
    fun theHostAloneIsOfferedToInviteAttendeesWithTheMeetingsLink() {
        openMeeting(organiser = true)
        idleUntil { runCatching { videos().inviteAttendeesBtn.visibility == View.VISIBLE }.getOrDefault(false) }
        videos().inviteAttendeesBtn.performClick()
        // Of the started activities, exactly one must be the chooser; its EXTRA_INTENT holds the
        // share intent.
        val chooser = generateSequence { shadowOf(app).nextStartedActivity }.single { it.action == Intent.ACTION_CHOOSER }
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The expected link is read back from the schedule using the code the activity was opened
        // with.
        val link = runBlocking { MeetingsDependenciesProvider(app).meetingDependencies.value.scheduleInteractor.getMeetingByCode(code()) }
        assertEquals(link?.meetingUrl, share.getStringExtra(Intent.EXTRA_TEXT))
    }

    private fun code() = meeting.intent.getStringExtra(MeetingIntentParser.ARG_MEETING_CODE)!!

    /**
     * The fragment tagged meeting_fragment holds the speaker-view and page buttons the tests
     * click.
     */
    private fun MeetingActivity.host() = supportFragmentManager.findFragmentByTag("meeting_fragment")!!.requireView()
}
