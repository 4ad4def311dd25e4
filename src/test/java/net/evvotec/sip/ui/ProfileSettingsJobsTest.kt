/*
 * Drives the settings screens reached from the profile and checks that each change lands where it
 * is stored. Each test signs in inside openProfile, opens ProfileActivity directly and taps a
 * tagged profile row, then works views, dialogs or Compose rows through the helpers. Results are
 * read back through a second client's API, from the fake backend's account record, from
 * SipSettingsStorage or from the started intent. openProfile sets activity, which every helper
 * reads, so it runs first, and licences a test needs are added to the account before it.
 */
package net.evvotec.sip.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.google.gson.JsonParser
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.datasource.rest.apis.apiV2.FmFmSettingsApi
import net.evvotec.sip.data.datasource.rest.apis.apiV2.VoicemailSettingsApi
import net.evvotec.sip.data.datasource.storages.SipSettingsStorage
import net.evvotec.sip.data.model.voicemail.UpdatableVoicemailSettings
import net.evvotec.sip.ui.component.widgets.completionview.ContactTokenCompletionView
import net.evvotec.sip.ui.fragments.ProfileFragment
import net.evvotec.sip.ui.fragments.SettingsFragment
import net.evvotec.sip.ui.fragments.SilentModeFragment
import net.evvotec.sip.ui.fragments.SilentModeScheduleFragment
import net.evvotec.sip.ui.fragments.SipSettingsFragment
import net.evvotec.sip.ui.fragments.profile.fmfm.FmFmEditRuleFragment
import net.evvotec.sip.ui.fragments.profile.fmfm.FmFmRulesListFragment
import net.evvotec.sip.ui.fragments.profile.fmfm.FmFmSettingsFragment
import net.evvotec.sip.ui.fragments.profile.voicemail.VoicemailAddressesFragment
import net.evvotec.sip.ui.fragments.profile.voicemail.VoicemailPinSettingFragment
import net.evvotec.sip.ui.fragments.profile.voicemail.VoicemailSettingsFragment
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactOrEmailTokenSuggestion
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Settings screens of ProfileActivity, opened as the app opens them after a sign-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsJobsTest {

    /**
     * A JUnit rule field, so each test method gets its own user, context and backend.
     */
    @get:Rule
    val session = BackendSession()
    private lateinit var activity: ProfileActivity

    private fun openProfile(): ProfileFragment {
        session.signInWithTheApp()
        // Built directly with no extras, after sign-in.
        activity = Robolectric.buildActivity(ProfileActivity::class.java, Intent(session.context, ProfileActivity::class.java)).setup().get()
        return activity.screen()
    }

    /** Signs in, opens the profile and taps its settings row tagged [tag]. */
    private fun openSettings(tag: String) = openProfile().requireView().tapTagged(tag)

    /**
     * The wait's result is ignored, so the assertTrue is what fails when the view never became
     * shown and enabled.
     */
    private fun click(id: Int) = activity.findViewById<View>(id).run { idleUntil { isShown && isEnabled }; assertTrue(isShown && isEnabled); performClick() }

    /** Taps the list row of [screen] that holds the view [id]. */
    private fun tapRow(screen: Fragment, id: Int) {
        // The first shown view with the id inside this fragment; its parent is the tappable row.
        // Hidden views with the same id are skipped.
        fun row() = screen.requireView().allViews().firstOrNull { it.id == id && it.isShown }?.parent as View?
        idleUntil { row()?.isEnabled == true }
        row()!!.tapAsUser()
    }

    /** Turns the open duration picker of [host] to [seconds] and taps OK. */
    private fun pickDuration(host: Fragment, seconds: Int) {
        // The duration picker is a DialogFragment in the host's child fragment manager under the
        // tag dialog_102.
        idleUntil { (host.childFragmentManager.findFragmentByTag("dialog_102") as? DialogFragment)?.dialog?.isShowing == true }
        val dialog = (host.childFragmentManager.findFragmentByTag("dialog_102") as DialogFragment).dialog as AlertDialog
        // single() requires exactly one NumberPicker in the dialog, whose value is set straight to
        // the given seconds, 35 in both callers.
        dialog.window!!.decorView.allViews().filterIsInstance<NumberPicker>().single().value = seconds
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).tapAsUser()
    }

    /** What the server holds, read by a second client of the same user. */
    private fun <T> server(api: Class<T>): T = session.signIn().voiceApi(api)

    /** Taps the Compose row of [fragment] that shows [text], once it is drawn. */
    private fun tap(fragment: Fragment, text: String) {
        // The node must show the text and carry an OnClick action, so a plain label with the same
        // text is skipped.
        fun row() = fragment.requireView().composeRoot()?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = true)
            ?.firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true && SemanticsActions.OnClick in node.config }
        idleUntil { row() != null }
        // Ten 16 ms steps advance the main looper by 160 ms before the click.
        repeat(10) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) } // the screen's effects start
        // The node's click action is invoked directly rather than through a touch event.
        row()!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun numberRuleAddedFromTheRulesListIsSavedToTheServer() {
        // The FmFm licence is put on the account before sign-in.
        session.account().licenses.add("voice", JsonParser.parseString("""{"enabled": true, "details": {"fmFm": {"enabled": true}}}"""))
        openSettings("fmfm_settings_button")
        // The add rule row is tapped twice: on FmFm settings, which opens the rules list, and then
        // on that list, which opens the rule editor.
        tapRow(activity.screen<FmFmSettingsFragment>(), R.id.add_rule_text)
        tapRow(activity.screen<FmFmRulesListFragment>(), R.id.add_rule_text)
        val editor = activity.screen<FmFmEditRuleFragment>()
        click(R.id.autocomplete_text)
        // Typed into the field after it was tapped, as a user would.
        activity.findViewById<EditText>(R.id.autocomplete_text).setText("+12025550147")
        click(R.id.duration_text)
        // 35 seconds is expected to be shown as "35 sec".
        pickDuration(editor, 35)
        idleUntil { activity.findViewById<TextView>(R.id.duration_text).text.contains("35") }
        assertEquals("35 sec", activity.findViewById<TextView>(R.id.duration_text).text.toString())
        // The first save leaves the editor for the list, the second leaves the list for FmFm
        // settings.
        activity.menu(R.id.action_save)
        activity.screen<FmFmRulesListFragment>()
        activity.menu(R.id.action_save)
        val settings = activity.screen<FmFmSettingsFragment>()
        // Shown rule details only; null until the saved rule is drawn.
        fun details() = settings.requireView().allViews().firstOrNull { it.id == R.id.rule_details && it.isShown } as TextView?
        idleUntil { details() != null }

        // The rule summary formats its duration through the fmfm_rule_details string.
        assertEquals(activity.getString(R.string.fmfm_rule_details, "35 sec"), details()!!.text.toString())
        val rules = server(FmFmSettingsApi::class.java).getFmFmSettings().blockingGet().members
        // Exactly one member on the server, with the typed number and a 35 second ring timeout,
        // compared as pairs so both match at once.
        assertEquals(listOf("+12025550147" to 35L), rules.map { it.number to it.ringTimeout })
    }

    @Test
    fun ringTimeoutChosenInCallSettingsReachesTheServer() {
        openSettings("call_settings_button")
        val settings = activity.screen<SettingsFragment>()
        // The description shows once the current timeout has loaded.
        idleUntil { activity.findViewById<View>(R.id.pref_general_ring_timeout_description).visibility == View.VISIBLE }
        click(R.id.pref_general_ring_timeout)
        // The same duration dialog as in the rule editor.
        pickDuration(settings, 35)
        val description = activity.findViewById<TextView>(R.id.pref_general_ring_timeout_description)
        idleUntil { description.isShown && description.text.contains("35") }

        assertEquals(activity.getString(R.string.fmfm_timeout, "35 sec"), description.text.toString())
        // The server's forward timeout must be 35.
        assertEquals(35L, server(FmFmSettingsApi::class.java).getForwardTimeout().blockingGet().forwardTimeout)
    }

    @Test
    fun notificationAddressTypedOnTheAddressesScreenIsSaved() {
        openSettings("voicemail_button")
        activity.screen<VoicemailSettingsFragment>()
        click(R.id.pref_notifications_address_layout)
        val addresses = activity.screen<VoicemailAddressesFragment>()
        // The address is added as a token on the completion view instead of being typed.
        activity.findViewById<ContactTokenCompletionView>(R.id.search_view)
            .addObject(ContactOrEmailTokenSuggestion("bob@example.com", "bob@example.com"))
        // The presenter's token list confirms the view handed the address on.
        idleUntil { addresses.presenter.getTokenAddresses().isNotEmpty() }
        // Done returns to voicemail settings; the server holds the address after that with no
        // separate save.
        activity.menu(R.id.action_done)
        activity.screen<VoicemailSettingsFragment>()

        val saved = server(VoicemailSettingsApi::class.java).getUserSettingsInfo().blockingGet()
        assertEquals(listOf("bob@example.com"), saved.notificationAddresses!!.toList())
    }

    @Test
    fun attachmentsSwitchedOnInVoicemailSettingsAreSaved() {
        // The server is seeded with one notification address before sign-in, so the screen loads
        // it.
        server(VoicemailSettingsApi::class.java)
            .updateUserSettingsInfo(UpdatableVoicemailSettings(false, true, arrayOf("bob@example.com"), false)).blockingGet()
        openSettings("voicemail_button")
        activity.screen<VoicemailSettingsFragment>()
        // Waits for the seeded address to appear before the switch is toggled.
        idleUntil { activity.findViewById<TextView>(R.id.pref_notifications_address).text == "bob@example.com" }
        click(R.id.pref_notifications_attach)
        activity.menu(R.id.action_save)
        activity.screen<ProfileFragment>()

        val saved = server(VoicemailSettingsApi::class.java).getUserSettingsInfo().blockingGet()
        // The attachments switch is stored as isForwardingEnabled, and the address must come
        // through the save unchanged.
        assertTrue(saved.isForwardingEnabled)
        assertEquals(listOf("bob@example.com"), saved.notificationAddresses!!.toList())
    }

    @Test
    fun twoNotificationAddressesShowTheFirstAndHowManyMore() {
        // Two addresses, seeded before sign-in.
        server(VoicemailSettingsApi::class.java)
            .updateUserSettingsInfo(UpdatableVoicemailSettings(false, true, arrayOf("bob@example.com", "ann@example.com"), false)).blockingGet()
        openSettings("voicemail_button")
        activity.screen<VoicemailSettingsFragment>()
        val address = activity.findViewById<TextView>(R.id.pref_notifications_address)
        idleUntil { address.text.startsWith("bob@example.com") }

        // The row shows the first address and how many others there are: two addresses give 1
        // more.
        assertEquals("bob@example.com and 1 more", address.text.toString())
    }

    @Test
    fun notificationsSwitchedOffWithoutAnAddressAreSaved() {
        openSettings("voicemail_button")
        activity.screen<VoicemailSettingsFragment>()
        val notifications = activity.findViewById<CompoundButton>(R.id.pref_notifications)
        // Notifications start switched on, and no address is set.
        idleUntil { notifications.isShown && notifications.isChecked }
        click(R.id.pref_notifications)
        activity.menu(R.id.action_save)
        activity.screen<ProfileFragment>()

        assertFalse(server(VoicemailSettingsApi::class.java).getUserSettingsInfo().blockingGet().isNotificationEnabled)
    }

    @Test
    fun pinTypedOnThePinScreenIsSaved() {
        openSettings("voicemail_button")
        activity.screen<VoicemailSettingsFragment>()
        click(R.id.pref_reset_pin_layout)
        activity.screen<VoicemailPinSettingFragment>()
        val pin = activity.findViewById<TextView>(R.id.pin_visible_text)
        // Each keypad tap appends one digit; the pairs give the text expected after each tap,
        // ending with four digits.
        for ((id, typed) in listOf(R.id.twoBtn to "2", R.id.fourBtn to "24", R.id.sixBtn to "246", R.id.eightBtn to "2468")) {
            click(id)
            idleUntil { pin.text.toString() == typed }
        }
        activity.menu(R.id.action_save)
        activity.screen<VoicemailSettingsFragment>()

        assertEquals("2468", server(VoicemailSettingsApi::class.java).getUserSettingsInfo().blockingGet().pin)
    }

    @Test
    fun silentModeTurnedOnWithItsScheduleIsSaved() {
        openSettings("silent_mode_button")
        val silentMode = activity.screen<SilentModeFragment>()
        // Taps begin only after the presenter has finished loading.
        idleUntil { !silentMode.mPresenter.isLoading }
        click(R.id.pref_silent_mode_layout)
        // The schedule screen is opened and left unchanged, so its defaults are what gets saved.
        click(R.id.schedule_title)
        activity.screen<SilentModeScheduleFragment>()
        activity.onBackPressed()
        activity.screen<SilentModeFragment>()
        activity.menu(R.id.action_save)
        // Waits for the backend account to hold a silentMode object.
        idleUntil { session.account().silentMode != null }

        val saved = session.account().silentMode!!
        // The saved start is 18 × 3,600,000 = 64,800,000, that is eighteen hours in milliseconds.
        assertEquals(18 * 3_600_000L, saved.getAsJsonObject("schedule").get("start").asLong)
    }

    @Test
    fun callStatisticsSwitchedOnInTheHiddenSipSettings() {
        openSettings("call_settings_button")
        activity.screen<SettingsFragment>()
        // Ten taps on the general category title; the wait below shows the SIP settings row has
        // been revealed.
        repeat(10) { click(R.id.pref_general_category_name) }
        idleUntil { activity.findViewById<View>(R.id.pref_general_sip_settings_layout).visibility == View.VISIBLE }
        click(R.id.pref_general_sip_settings_layout)
        // The call statistics row is Compose and found by its label text.
        tap(activity.screen<SipSettingsFragment>(), activity.getString(R.string.sip_settings_show_call_statistics))

        // The setting is read from SipSettingsStorage, not from the screen.
        assertTrue(SipSettingsStorage(session.context).isSipSettingActive())
    }

    @Test
    fun emergencyAddressRowOpensTheEmergencyPortal() {
        // Two licences: voice with emergencyCalls and settings with emergencyPortalInExtBrowser.
        session.account().licenses.add("voice", JsonParser.parseString("""{"enabled": true, "details": {"emergencyCalls": {"enabled": true}}}"""))
        session.account().licenses.add("settings", JsonParser.parseString("""{"enabled": true, "details": {"emergencyPortalInExtBrowser": {"enabled": true}}}"""))
        openSettings("call_settings_button")
        activity.screen<SettingsFragment>()
        click(R.id.pref_general_emergency_service_address)

        // The row starts an intent whose data must be the emergency portal URI;
        // nextStartedActivity reads it and removes it from the queue.
        assertEquals(Uri.parse("https://emergency-portal.example/ui/"), shadowOf(activity).nextStartedActivity.data)
    }
}
