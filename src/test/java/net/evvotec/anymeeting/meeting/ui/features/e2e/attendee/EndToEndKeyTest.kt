/*
 * Turns on end-to-end encryption with the same key for two meeting codes through the meeting
 * config interactor, then opens MeetingActivity for one of them. The attendee key screen must
 * reject a two-character key as too short. It must reject a wrong key with its own error while
 * staying open, and close on the right key. After leaving, a second meeting's key screen must open
 * with an empty error, so an error does not carry over from one screen to the next.
 */
package net.evvotec.anymeeting.meeting.ui.features.e2e.attendee

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import com.necam.mobileuc.R
import kotlinx.coroutines.runBlocking
import net.evvotec.anymeeting.common.ui.MeetingIntentParser
import net.evvotec.anymeeting.meeting.ui.service.conference.model.ConferenceState
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.di.application.user.main.MeetingsDependenciesProvider
import net.evvotec.sip.ui.MeetingActivity
import net.evvotec.sip.ui.all
import net.evvotec.sip.ui.allViews
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.tapAsUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** An attendee of a meeting whose host turned end-to-end encryption on must enter the host's key. */
@RunWith(RobolectricTestRunner::class)
class EndToEndKeyTest {

    @get:Rule
    val session = BackendSession()

    @After
    fun leaveTheMeeting() = ConferenceState.setInMeeting(false)

    @Test
    fun theKeyScreenRefusesAWrongOrShortKeyAndClosesOnTheHostsKey() {
        session.signInWithTheApp()
        val app = ApplicationProvider.getApplicationContext<CallScapeApp>()
        MeetingsDependenciesProvider(app).meetingDependencies.value.meetingConfigInteractor.run {
            // loadConfig runs before enableEndToEndEncryption for each code;
            // enableEndToEndEncryption is a suspend call, hence runBlocking.
            for (code in listOf("100000043", "100000042")) { loadConfig(code); runBlocking { enableEndToEndEncryption("tiger-7") } }
        }
        fun open(code: String) = Robolectric.buildActivity(MeetingActivity::class.java,
            MeetingActivity.getCallingIntent(Bundle().apply { putString(MeetingIntentParser.ARG_MEETING_CODE, code) })).setup().get()
        var meeting = open("100000042")
        // keyScreen reads the var meeting on each call, so after meeting is reassigned below it
        // looks at the newly opened activity.
        fun keyScreen() = meeting.supportFragmentManager.all().filterIsInstance<EndToEndAttendeeFragment>().firstOrNull()
        idleUntil { keyScreen()?.view != null }
        // This binding belongs to the first meeting's key screen; the second meeting's binding is
        // read afresh at the end.
        val binding = keyScreen()!!.binding!!

        binding.keyInput.setText("ab")
        binding.submitBtn.performClick()
        idleUntil { binding.keyError.text.isNotEmpty() }
        assertEquals(app.getString(R.string.meeting_e2e_key_too_short), binding.keyError.text.toString())

        binding.keyInput.setText("lion-3")
        // The keyboard's Go action submits the key just as the button does.
        binding.keyInput.onEditorAction(EditorInfo.IME_ACTION_GO)
        idleUntil { binding.keyError.text.toString() == app.getString(R.string.meeting_e2e_wrong_key) }
        assertEquals(app.getString(R.string.meeting_e2e_wrong_key), binding.keyError.text.toString())
        assertNotNull(keyScreen())

        binding.keyInput.setText("tiger-7")
        binding.submitBtn.performClick()
        idleUntil { keyScreen() == null }
        assertNull(keyScreen())

        // The next meeting's key screen opens with no error of this one
        meeting.window.decorView.allViews().filterIsInstance<Button>().single { it.text == app.getString(R.string.meetings_leave) }.tapAsUser()
        // idleUntil's result is asserted, so the test fails if the activity never starts
        // finishing.
        assertTrue(idleUntil { meeting.isFinishing })
        meeting = open("100000043")
        idleUntil { keyScreen()?.isResumed == true }
        assertEquals("", keyScreen()!!.binding!!.keyError.text.toString())
    }
}
