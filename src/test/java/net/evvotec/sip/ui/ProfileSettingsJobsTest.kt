package net.evvotec.sip.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.datasource.rest.apis.apiV2.FmFmSettingsApi
import net.evvotec.sip.data.datasource.rest.apis.apiV2.VoicemailSettingsApi
import net.evvotec.sip.data.datasource.storages.SipSettingsStorage
import net.evvotec.sip.data.model.voicemail.UpdatableVoicemailSettings
import net.evvotec.sip.domain.model.settings.FmFmSettings
import net.evvotec.sip.ui.component.widgets.completionview.ContactTokenCompletionView
import net.evvotec.sip.ui.dialogs.DurationPickerDialog
import net.evvotec.sip.ui.dialogs.EmergencyServiceDialog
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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** V6, V8, V9, P4-P6, P10, P12: settings screens of ProfileActivity, opened as the app opens them after a sign-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsJobsTest {

    private val session = BackendSession()
    private lateinit var activity: ProfileActivity

    @After
    fun tearDown() = session.close()

    private fun openProfile(): ProfileFragment {
        session.signInWithTheApp()
        activity = Robolectric.buildActivity(ProfileActivity::class.java, Intent(session.context, ProfileActivity::class.java)).setup().get()
        return screen()
    }

    private fun idle(until: () -> Boolean) {
        repeat(250) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            if (until()) return
            Thread.sleep(10)
        }
    }

    private inline fun <reified T : Fragment> screen(): T {
        idle { activity.supportFragmentManager.findFragmentById(R.id.content_layout) is T }
        return activity.supportFragmentManager.findFragmentById(R.id.content_layout) as T
    }

    private fun menu(id: Int) = activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(id))

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    /** What the server holds, read by a second client of the same user. */
    private fun <T> server(api: Class<T>): T = session.signIn().voiceApi(api)

    private fun ViewGroup.composeRoot(): ViewRootForTest? {
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            if (child is ViewRootForTest) return child
            if (child is ViewGroup) child.composeRoot()?.let { return it }
        }
        return null
    }

    /** Taps the Compose row of [fragment] that shows [text], once it is drawn. */
    private fun tap(fragment: Fragment, text: String) {
        fun row() = (fragment.requireView() as ViewGroup).composeRoot()?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = true)
            ?.firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true && SemanticsActions.OnClick in node.config }
        idle { row() != null }
        repeat(10) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) } // the screen's effects start
        row()!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun numberRuleAddedFromTheRulesListIsSavedToTheServer() {
        openProfile().transitions.openFmFmSettings()
        screen<FmFmSettingsFragment>().presenter.transitions.openAddRule()
        screen<FmFmRulesListFragment>().presenter.onRuleClicked(FmFmSettings.Rule.Type.NUMBER)
        val editor = screen<FmFmEditRuleFragment>()
        idle { activity.findViewById<TextView>(R.id.duration_text).text.isNotEmpty() }
        editor.setRule("+12025550147", "+12025550147")
        menu(R.id.action_save)

        screen<FmFmRulesListFragment>()
        menu(R.id.action_save)
        screen<FmFmSettingsFragment>()

        val rules = server(FmFmSettingsApi::class.java).getFmFmSettings().blockingGet().members
        assertEquals(listOf("+12025550147"), rules.map { it.number })
    }

    @Test
    fun ringTimeoutChosenInCallSettingsReachesTheServer() {
        openProfile().transitions.openCallSettings()
        val settings = screen<SettingsFragment>()
        idle { activity.findViewById<View>(R.id.pref_general_ring_timeout_description).visibility == View.VISIBLE }
        click(R.id.pref_general_ring_timeout)
        idle { settings.childFragmentManager.findFragmentByTag("dialog_102") != null }
        (settings.childFragmentManager.findFragmentByTag("dialog_102") as DurationPickerDialog).callback!!.onDurationSet(45)
        idle { activity.findViewById<TextView>(R.id.pref_general_ring_timeout_description).text.contains("45") }

        assertEquals(45L, server(FmFmSettingsApi::class.java).getForwardTimeout().blockingGet().forwardTimeout)
    }

    @Test
    fun notificationAddressTypedOnTheAddressesScreenIsSaved() {
        openProfile().transitions.openVoicemailSettings()
        screen<VoicemailSettingsFragment>()
        click(R.id.pref_notifications_address_layout)
        val addresses = screen<VoicemailAddressesFragment>()
        activity.findViewById<ContactTokenCompletionView>(R.id.search_view)
            .addObject(ContactOrEmailTokenSuggestion("bob@example.com", "bob@example.com"))
        idle { addresses.presenter.getTokenAddresses().isNotEmpty() }
        menu(R.id.action_done)
        screen<VoicemailSettingsFragment>()

        val saved = server(VoicemailSettingsApi::class.java).getUserSettingsInfo().blockingGet()
        assertEquals(listOf("bob@example.com"), saved.notificationAddresses!!.toList())
    }

    @Test
    fun attachmentsSwitchedOnInVoicemailSettingsAreSaved() {
        server(VoicemailSettingsApi::class.java)
            .updateUserSettingsInfo(UpdatableVoicemailSettings(false, true, arrayOf("bob@example.com"), false)).blockingGet()
        openProfile().transitions.openVoicemailSettings()
        screen<VoicemailSettingsFragment>()
        idle { activity.findViewById<TextView>(R.id.pref_notifications_address).text == "bob@example.com" }
        click(R.id.pref_notifications_attach)
        menu(R.id.action_save)
        screen<ProfileFragment>()

        val saved = server(VoicemailSettingsApi::class.java).getUserSettingsInfo().blockingGet()
        assertTrue(saved.isForwardingEnabled)
        assertEquals(listOf("bob@example.com"), saved.notificationAddresses!!.toList())
    }

    @Test
    fun pinTypedOnThePinScreenIsSaved() {
        openProfile().transitions.openVoicemailSettings()
        screen<VoicemailSettingsFragment>()
        click(R.id.pref_reset_pin_layout)
        screen<VoicemailPinSettingFragment>()
        val pin = activity.findViewById<TextView>(R.id.pin_visible_text)
        for ((id, typed) in listOf(R.id.twoBtn to "2", R.id.fourBtn to "24", R.id.sixBtn to "246", R.id.eightBtn to "2468")) {
            click(id)
            idle { pin.text.toString() == typed }
        }
        menu(R.id.action_save)
        screen<VoicemailSettingsFragment>()

        assertEquals("2468", server(VoicemailSettingsApi::class.java).getUserSettingsInfo().blockingGet().pin)
    }

    @Test
    fun silentModeTurnedOnWithItsScheduleIsSaved() {
        openProfile().transitions.openSilentModeSettings()
        val silentMode = screen<SilentModeFragment>()
        idle { !silentMode.mPresenter.isLoading }
        click(R.id.pref_silent_mode_layout)
        click(R.id.schedule_title)
        screen<SilentModeScheduleFragment>()
        activity.onBackPressed()
        screen<SilentModeFragment>()
        menu(R.id.action_save)
        idle { session.account().silentMode != null }

        val saved = session.account().silentMode!!
        assertEquals(18 * 3_600_000L, saved.getAsJsonObject("schedule").get("start").asLong)
    }

    @Test
    fun callStatisticsSwitchedOnInTheHiddenSipSettings() {
        openProfile().transitions.openCallSettings()
        screen<SettingsFragment>()
        repeat(10) { click(R.id.pref_general_category_name) }
        idle { activity.findViewById<View>(R.id.pref_general_sip_settings_layout).visibility == View.VISIBLE }
        click(R.id.pref_general_sip_settings_layout)
        tap(screen<SipSettingsFragment>(), activity.getString(R.string.sip_settings_show_call_statistics))

        assertTrue(SipSettingsStorage(session.context).isSipSettingActive())
    }

    @Test
    fun emergencyPortalOpensTheAddressThePortalInteractorGives() {
        openProfile().transitions.openCallSettings()
        val portal = screen<SettingsFragment>().mSettingsPresenter.emergencyPortalInteractor.getPortalUri().toBlocking().value()
        (activity as EmergencyServiceDialog.IEmergencyPortalProvider).openEmergencyPortal()

        assertEquals(portal, shadowOf(activity).nextStartedActivity.data)
    }
}
