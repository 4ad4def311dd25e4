/*
 * Drives the profile of ProfileActivity under Robolectric against the BackendSession rule's
 * backend, reaching it the way a user does. MainActivity is built, its toolbar avatar is tapped,
 * and the intent that tap started is replayed into a real ProfileActivity. Each test then taps
 * through one job and checks the outcome where it lands: the backend, a second client's API, an
 * XmppServerStandIn or a started intent. The activity field is set only by openProfile, so
 * screen() and click() work only after it. Waits go through idleUntil because the work finishes on
 * loopers and background calls, not at once.
 */
package net.evvotec.sip.ui

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.datasource.storages.preferences.ContactCenterPrefs
import net.evvotec.sip.data.datasource.rest.apis.apiV2.VoicemailSettingsApi
import net.evvotec.sip.data.model.settings.SystemRingtone
import net.evvotec.sip.di.application.login.LoginModule
import net.evvotec.sip.ui.fragments.EditStatusMessageFragment
import net.evvotec.sip.ui.fragments.HuntGroupsFragment
import net.evvotec.sip.ui.fragments.PresenceStatusSelectionFragment
import net.evvotec.sip.ui.fragments.ProfileFragment
import net.evvotec.sip.ui.fragments.SelectRingtoneFragment
import net.evvotec.sip.ui.fragments.SettingsFragment
import net.evvotec.sip.ui.fragments.contactcard.ContactCardFragment
import net.evvotec.sip.ui.fragments.profile.voicemail.VoicemailGreetingFragment
import net.evvotec.sip.ui.fragments.profile.voicemail.VoicemailSettingsFragment
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.ui.mvp.presenters.LoginFragmentPresenter
import net.evvotec.sip.ui.mvp.presenters.signInWithMessagingRunning
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.junit.Rule
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.xmppserver.XmppServerStandIn
import java.io.File

/** The voice token, and the profile's jobs from ProfileActivity after a sign-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {

    /**
     * A JUnit rule field, so each test method gets a fresh session with the user, context, backend
     * and sign-in helpers used below.
     */
    @get:Rule
    val session = BackendSession()
    /**
     * Set only by openProfile; being lateinit, any helper that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: ProfileActivity

    /** Opens the main screen and, once it has [loaded], taps its avatar, which opens the profile. */
    private fun openProfile(loaded: () -> Boolean = { true }): ProfileFragment {
        // setup() runs the activity through create, start, postCreate and resume, so the toolbar
        // exists before it is looked up.
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()
        // A local function, so each check reads the view afresh instead of keeping a reference
        // taken before the screen settled.
        fun avatar() = main.findViewById<View>(R.id.toolbar_avatar)
        // Needs the avatar shown and enabled and the caller's condition true; the teleAgent test
        // passes a contact center check, the others keep the default of true.
        idleUntil { avatar()?.run { isShown && isEnabled } == true && loaded() }
        avatar().tapAsUser()
        // The tap only records a started intent on MainActivity's shadow; building ProfileActivity
        // from nextStartedActivity, which also takes that intent off the queue, is what opens the
        // profile with whatever extras MainActivity set.
        activity = Robolectric.buildActivity(ProfileActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        return activity.screen()
    }

    /**
     * idleUntil's result is ignored here, so the assertTrue is what fails the test when the view
     * never became shown and enabled, instead of clicking a hidden or disabled view.
     */
    private fun click(id: Int) = activity.findViewById<View>(id).run { idleUntil { isShown && isEnabled }; assertTrue(isShown && isEnabled); performClick() }

    @Test
    fun webLoginAlsoGetsTheVoiceTokenSoTheHuntGroupsEntryShows() {
        // One hunt group is seeded for the user before sign-in, so exactly one row is expected in
        // the list.
        session.backend.addHuntGroup(session.user, "hg-1", "Sales")
        // Points the app's API host at the fake backend before the login component is built, so
        // the login calls below reach it.
        CallScapeApp.appComponent.apiHosts().backendUrl = session.backend.baseUrl()
        // The presenter is built only to reach its loginInteractor; the web login page itself is
        // not driven.
        val login = LoginFragmentPresenter(CallScapeApp.plusLoginComponent(LoginModule()), false).loginInteractor
        // what LoginFragmentPresenter.onRedirect runs with the code the web login hands back
        login.requestStsToken(session.webLogin()).flatMap { login.fetchStsScope() }.toBlocking().value()
        // A valid session after the token exchange and scope fetch, checked before the profile is
        // opened.
        assertTrue(CallScapeApp.getUserSessionManager().checkSession())

        // Hunt groups are opened through the profile fragment's transitions, so the list loads
        // with the session this login produced.
        openProfile().transitions.openHuntGroups()
        val list = screen<HuntGroupsFragment>().requireView().findViewById<RecyclerView>(R.id.hunt_groups_recyclerView)
        // Forces a measure pass with MeasureSpec mode EXACTLY (1 shl 30) at 1080 by 1920 and a
        // layout, so children exist when read; only SwitchCompat children count, each giving its
        // label text.
        fun groups() = list.apply { measure(1080 or (1 shl 30), 1920 or (1 shl 30)); layout(0, 0, 1080, 1920) }
            .let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }.filterIsInstance<SwitchCompat>().map { it.text.toString() }
        // Waits until at least one group is laid out; the assertion below then checks the exact
        // content.
        idleUntil { groups().isNotEmpty() }

        // The seeded group by name, and no other.
        assertEquals(listOf("Sales"), groups())
    }

    @Test
    fun greetingRecordedIsUploadedPlayedAndResetToTheDefault() {
        // Records every DataSource the media player is asked about, so the test can tell which
        // file was played.
        val played = mutableListOf<DataSource>()
        // Answers each source with a 1000 ms duration and no preparation delay, so
        // ShadowMediaPlayer accepts any file.
        ShadowMediaPlayer.setMediaInfoProvider { source: DataSource -> played += source; ShadowMediaPlayer.MediaInfo(1000, 0) }
        session.signInWithTheApp()
        // Voicemail settings are reached through the Compose row tagged voicemail_button on the
        // profile.
        openProfile().requireView().tapTagged("voicemail_button")
        // The result is discarded; the call only makes sure voicemail settings are on screen
        // before the next tap.
        screen<VoicemailSettingsFragment>()
        click(R.id.change_greeting_button)
        screen<VoicemailGreetingFragment>()
        // The microphone permission is granted on the application shadow before the record tap, so
        // the record path runs without asking.
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        click(R.id.greeting_view_record_custom)
        // The recorder opens in a PopupWindow, not in the activity's views, so its buttons are
        // looked up in the latest popup's content view.
        val recorder = shadowOf(activity.application).latestPopupWindow!!.contentView
        fun tap(id: Int) = recorder.findViewById<View>(id).tapAsUser()
        // The first tap on the record button starts recording.
        tap(R.id.greeting_recorder_record)
        // Writing four known bytes to the recorder's cache file lets the upload be compared byte
        // for byte.
        File(session.context.cacheDir, "greeting_record.aac").writeBytes(byteArrayOf(1, 2, 3, 4)) // what the microphone gives
        // A second tap on the same button stops recording; save then uploads the file.
        tap(R.id.greeting_recorder_record)
        tap(R.id.greeting_recorder_save)
        // The custom greeting row turns visible only after the save has gone through.
        idleUntil { activity.findViewById<View>(R.id.greeting_view_custom).visibility == View.VISIBLE }
        // A second signed-in client reads the server side, independent of the app's own state.
        val server = session.signIn().voiceApi(VoicemailSettingsApi::class.java)
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), server.downloadGreeting(true).blockingGet().bytes())

        // Playing downloads the greeting into filesDir as greeting.ogg and plays that file;
        // single() also checks that exactly one source was played.
        click(R.id.play_button_custom)
        idleUntil { played.isNotEmpty() }
        val downloaded = File(session.context.filesDir, "greeting.ogg")
        assertEquals(DataSource.toDataSource(downloaded.absolutePath), played.single())
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), downloaded.readBytes())

        // Choosing the default greeting first asks for confirmation in an AlertDialog.
        click(R.id.radio_button_default)
        idleUntil { ShadowDialog.getLatestDialog() != null }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).tapAsUser()
        // The custom row goes away once the reset is done; the server must then report no custom
        // greeting.
        idleUntil { activity.findViewById<View>(R.id.greeting_view_custom).visibility == View.GONE }
        assertFalse(server.getUserSettingsInfo().blockingGet().isCustomGreeting)
    }

    @Test
    fun ringtonePickedFromTheDevicePickerIsKeptForCalls() {
        // Any ringtone the settings screen prepares gets a 1000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        session.signInWithTheApp()
        openProfile().requireView().tapTagged("call_settings_button")
        val settings = screen<SettingsFragment>()
        click(R.id.pref_general_ringtone)
        // The system ringtone option is found by its label text and should start the device picker
        // for a result.
        screen<SelectRingtoneFragment>().requireView().tapText(activity.getString(R.string.ringtone_selection_system_ringtone_option))
        // Peek leaves the intent queued for nextStartedActivityForResult below.
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.action)
        // A media URI whose last path segment, 7, is what the ringtone row is expected to show.
        val picked = Uri.parse("content://media/internal/audio/media/7")

        // Delivers RESULT_OK with the picked URI extra to the activity, as if the picker had
        // returned.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked))
        // Back returns to call settings, the fragment already held in settings.
        activity.onBackPressed()
        screen<SettingsFragment>()

        // The interactor's stored choice is checked, not only the row text, so the pick is what
        // calls will use.
        assertEquals(SystemRingtone(picked), settings.mSettingsPresenter.ringtonesInteractor.getSelectedRingtone())
        assertEquals("7", activity.findViewById<TextView>(R.id.pref_general_ringtone_description).text.toString())
    }

    @Test
    fun feedbackMailsTheLogsToTheSupportAddress() {
        session.signInWithTheApp()
        // The feedback entry is the Compose row tagged send_feedback_button.
        openProfile().requireView().tapTagged("send_feedback_button")
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }

        val mail = shadowOf(activity).nextStartedActivity
        // Exactly one recipient, the feedback_email string resource, and the subject from
        // feedback_subject.
        assertEquals(activity.getString(R.string.feedback_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertEquals(activity.getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // the zipped logs go along through the app's file provider
        val logs = mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The attachment URI's authority must be the app's file provider and its last segment
        // logs.zip.
        assertEquals("com.necam.mobileuc.fileprovider", logs.authority)
        assertEquals("logs.zip", logs.lastPathSegment)
    }

    @Test
    fun teleAgentSignInOpensAnAgentSessionAtTheContactCenter() {
        // A contact center is seeded for the user before sign-in.
        session.backend.addContactCenter(session.user, "1")
        // The voice licence with teleAgent enabled is put on the account before signInWithTheApp,
        // so it is in place when the app signs in.
        session.account().licenses.add("voice", JsonParser.parseString("""{"enabled": true, "details": {"teleAgent": {"enabled": true}}}"""))
        session.signInWithTheApp()
        // The profile is opened only once the contact center prefs record a contact center, so the
        // agent toggle can be tapped.
        openProfile { ContactCenterPrefs(session.context).hasContactCenter() }.requireView().tapTagged("sign_as_agent_toggle")
        // Waits for the backend to record an agent session; the assertion then fails if the wait
        // ran out.
        idleUntil { session.backend.hasAgentSession(session.user) }

        assertTrue(session.backend.hasAgentSession(session.user))
    }

    @Test
    fun ownPresenceGoesOutAtSignInAndAStatusPickedOnTheProfileShowsThere() {
        // Once signed in the user is available to the others (no initial presence went out); Out sick picked on the
        // profile reaches the server and the profile shows it (it kept "Offline": the server's echo of the user's own presence).
        XmppServerStandIn(DOMAIN, 0).use { server ->
            session.signInWithMessagingRunning(server, DOMAIN)
            val me = "${session.user}@$DOMAIN"
            // idleUntil's result is asserted, so a wait that runs out fails here.
            assertTrue(idleUntil { server.hasPresence(me) })
            val profile = openProfile()
            // The first merged semantics node whose text includes the given string; null until the
            // profile has a Compose root showing it.
            fun row(text: String) = profile.requireView().composeRoot()?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = true)
                ?.firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
            val available = activity.getString(UiPresenceStatus.AVAILABLE.textRes)
            // The Available row must be drawn and carry no Disabled property.
            assertTrue(idleUntil { row(available)?.let { SemanticsProperties.Disabled !in it.config } == true })
            profile.requireView().tapTagged("presence_status_button")
            screen<PresenceStatusSelectionFragment>()
            val group = activity.findViewById<RadioGroup>(R.id.status_group)
            // Waits for all four status buttons to be inflated before one is looked up.
            idleUntil { group.childCount == 4 }
            // Status buttons are tagged with their UiPresenceStatus value, not found by text.
            val sick = group.findViewWithTag<RadioButton>(UiPresenceStatus.OUT_SICK)
            assertTrue(sick.isShown && sick.isEnabled)
            sick.performClick()
            // Picking a status returns to the profile.
            screen<ProfileFragment>()
            // The presence the server holds must carry OUT_SICK in its pss element.
            assertTrue(idleUntil { server.getPresence(me)?.contains(">OUT_SICK</pss>") == true })
            assertTrue(idleUntil { row(activity.getString(R.string.presence_status_out_sick)) != null })
        }
    }

    @Test
    fun statusMessageTypedOnTheProfileIsSetOnTheMessagingServerAndShown() {
        XmppServerStandIn(DOMAIN, 0).use { server ->
            val me = "${session.user}@$DOMAIN"
            // The note is set on the server before sign-in, so the edit screen is expected to
            // start with it.
            server.setNote(me, "at lunch")
            session.signInWithMessagingRunning(server, DOMAIN)
            openProfile().requireView().tapTagged("mood_message_button")
            screen<EditStatusMessageFragment>()
            val field = activity.findViewById<EditText>(R.id.status_message_edit_text)
            idleUntil { field.text.toString() == "at lunch" } // the note the server has, shown
            // The field is tapped as a user would before its text is replaced.
            click(R.id.status_message_edit_text)
            field.setText("back at 3")
            // The Done action sends the note; the server must then hold the new text.
            activity.menu(R.id.action_done)
            assertTrue(idleUntil { server.getNote(me) == "back at 3" })

            activity.onBackPressed()
            // composeRoot()!! fails the check outright if the profile has no Compose root.
            fun shown() = screen<ProfileFragment>().requireView().composeRoot()!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
                .any { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "back at 3" } == true }
            assertTrue(idleUntil { shown() })
        }
    }

    /** The profile's edit icon opens the user's own card, which shows them. */
    @Test
    fun theEditIconOpensTheUsersOwnCard() {
        session.signInWithTheApp()
        // The info_icon row starts the card as a new activity, which is replayed into a real
        // ContactCardActivity.
        openProfile().requireView().tapTagged("info_icon")
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val card = Robolectric.buildActivity(ContactCardActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val name = card.screen<ContactCardFragment>().requireView().findViewById<TextView>(R.id.contact_name)
        // The name arrives asynchronously, so the wait's result is asserted.
        assertTrue(idleUntil { name.text.isNotEmpty() })
        // The card must still be open after loading its own user.
        assertFalse(card.isFinishing)
    }

    /**
     * Uses the activity set by openProfile, with the fragment type taken from the call site.
     */
    private inline fun <reified T : androidx.fragment.app.Fragment> screen(): T = activity.screen()

    private companion object {
        const val DOMAIN = "example.test"
    }
}
