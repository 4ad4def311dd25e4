/*
 * Checks the profile and settings screens of ProfileActivity after an app sign-in, opening the
 * activity directly or, for the calling network onboarding, through the deep link activity whose
 * started intent is replayed. openProfile signs in and sets activity, which every later screen
 * lookup, menu action and tap goes through, so it has to run first. Licences are put on the
 * account before it where a test needs one. Results are checked on the profile's Compose
 * semantics, on the fake backend's account record, on AppCompatDelegate's night mode, and on which
 * fragment each tap brings up.
 */
package net.evvotec.sip.ui

import android.app.Application
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.google.gson.JsonParser
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.ui.dialogs.SingleChoiceDialog
import net.evvotec.sip.ui.fragments.AboutFragment
import net.evvotec.sip.ui.fragments.CallingNetworkFragment
import net.evvotec.sip.ui.fragments.CallingNetworkSettingFragment
import net.evvotec.sip.ui.fragments.MobileContactsSyncSettingsFragment
import net.evvotec.sip.ui.fragments.ProfileFragment
import net.evvotec.sip.ui.fragments.SettingsFragment
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The profile and settings screens, opened in ProfileActivity as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {

    /**
     * A JUnit rule field, so each test method gets its own user, context and backend.
     */
    @get:Rule
    val session = BackendSession()
    private lateinit var activity: ProfileActivity

    /** Signs the app in and starts ProfileActivity on its first screen (through the onboarding guide's [link] if given). */
    private fun openProfile(link: Uri? = null): ProfileFragment {
        // Sign-in comes first, so whichever way the activity starts it has a session.
        session.signInWithTheApp()
        // Without a link the profile is opened directly with no extras.
        var intent = Intent(session.context, ProfileActivity::class.java)
        if (link != null) {
            // the onboarding guide's link goes through PendoDeepLinkActivity, which starts the profile
            Robolectric.buildActivity(PendoDeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup()
            // Advances the main looper clock by 400 ms so the deep link activity's pending work,
            // starting the profile included, runs.
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
            // The profile intent that work started is taken from the application's shadow and
            // replayed below.
            intent = shadowOf(session.context as Application).nextStartedActivity
        }
        // Both paths end here, with a real ProfileActivity built from the intent.
        activity = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        return activity.screen()
    }

    @Test
    fun ownProfileShowsTheSignedInUser() {
        val profile = openProfile()
        // Waits for the presenter state to carry a user name before the Compose tree is read.
        idleUntil { profile.profilePresenter.state.value.userName != null }

        // Merged nodes, so a row's test tag and its text sit on one node.
        val nodes = profile.requireView().composeRoot()!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        val name = nodes.firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == "user_name" }
        // The joined text of the user_name node must be the signed-in user.
        assertEquals(session.user, name?.config?.getOrNull(SemanticsProperties.Text)?.joinToString())
        assertNotNull(nodes.firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == "call_settings_button" })
    }

    /** Gives the mobile number on the calling network onboarding (its guide's link) and saves it; the calling network screen follows. */
    private fun giveMobileNumberThroughTheOnboarding(): CallingNetworkFragment {
        val res = session.context.resources
        // The link is built from string resources as the scheme, then "://", then the host, then
        // the calling network path.
        openProfile(Uri.parse(res.getString(R.string.pendo_deep_link_scheme) + "://" + res.getString(R.string.pendo_deep_link_host) +
            res.getString(R.string.pendo_deep_link_calling_network_add_mob_no))).requireView().tapTagged("call_settings_button")
        // Coming in through this link, the call settings tap brings up the mobile number entry
        // screen.
        val numberScreen = activity.screen<CallingNetworkSettingFragment>()
        numberScreen.requireView().findViewById<EditText>(R.id.calling_network_phone_number).setText("+12025550147")
        // Saving moves on to the calling network screen, which the helper returns.
        activity.menu(R.id.action_save)
        return activity.screen()
    }

    @Test
    fun mobileNumberAddedThroughTheOnboardingLinkThenCarrierNetworkChosen() {
        val network = giveMobileNumberThroughTheOnboarding()
        network.requireView().findViewById<View>(R.id.calling_network_carrier_network).run {
            idleUntil { isShown && isEnabled }
            assertTrue(isShown && isEnabled)
            performClick()
        }
        // has() comes first because Gson's get() returns null for a missing key, and asBoolean on
        // null would throw.
        idleUntil { session.account().pstnSettings.has("isCarrierSwitchEnabled") && session.account().pstnSettings.get("isCarrierSwitchEnabled").asBoolean }

        // The typed number must be the one stored in the account's PSTN settings.
        assertEquals("+12025550147", session.account().pstnSettings.get("pstnNumber").asString)
        assertTrue(session.account().pstnSettings.get("isCarrierSwitchEnabled").asBoolean)
    }

    /** With the licence for it, the call settings' Calling network row knows the number the onboarding took and opens its screen. */
    @Test
    fun callingNetworkRowOfTheCallSettingsOpensTheCallingNetworkScreen() {
        // The licence is added before the helper below, which signs in.
        session.account().licenses.add("voice", JsonParser.parseString("""{"enabled": true, "details": {"callThrough": {"enabled": true}}}"""))
        giveMobileNumberThroughTheOnboarding()
        // Back from the calling network screen to call settings.
        activity.onBackPressedDispatcher.onBackPressed()
        val row = activity.screen<SettingsFragment>().requireView().findViewById<View>(R.id.pref_general_switch_to_carrier)
        val description = row.findViewById<TextView>(R.id.pref_general_switch_to_carrier_description)
        // The row description must become the calling_network_wifi_or_mobile text once a number is
        // stored; the wait's result is asserted.
        assertTrue(idleUntil { row.isShown && description.text == activity.getString(R.string.calling_network_wifi_or_mobile) })

        row.tapAsUser()
        activity.screen<CallingNetworkFragment>()
    }

    /** With no mobile number yet, the Calling network row opens the screen that takes one. */
    @Test
    fun callingNetworkRowWithoutAMobileNumberOpensTheMobileNumberScreen() {
        // Same licence, but no number is given before the row is checked.
        session.account().licenses.add("voice", JsonParser.parseString("""{"enabled": true, "details": {"callThrough": {"enabled": true}}}"""))
        openProfile().requireView().tapTagged("call_settings_button")
        val row = activity.screen<SettingsFragment>().requireView().findViewById<View>(R.id.pref_general_switch_to_carrier)
        val description = row.findViewById<TextView>(R.id.pref_general_switch_to_carrier_description)
        // Without a number the row keeps its default description.
        assertTrue(idleUntil { row.isShown && description.text == activity.getString(R.string.pref_general_switch_to_carrier_description) })

        row.tapAsUser()
        activity.screen<CallingNetworkSettingFragment>()
    }

    @Test
    fun aboutAndContactsSyncEntriesOpenTheirScreens() {
        openProfile().requireView().tapTagged("about_button")
        activity.screen<AboutFragment>()
        // Back from About must land on the profile again for the next tap.
        activity.onBackPressed()
        activity.screen<ProfileFragment>().requireView().tapTagged("sync_contacts_button")
        activity.screen<MobileContactsSyncSettingsFragment>()
    }

    @Test
    fun darkThemePickedOnTheProfileIsTheThemeActivitiesOpenWith() {
        val profile = openProfile()
        profile.requireView().tapTagged("theme_settings_button")
        // The theme picker is a SingleChoiceDialog in the profile's child fragment manager, tagged
        // with its simple class name; null until it is added.
        fun picker() = (profile.childFragmentManager.findFragmentByTag(SingleChoiceDialog::class.java.simpleName) as? SingleChoiceDialog)?.dialog as? AlertDialog
        idleUntil { picker()?.isShowing == true }
        val list = picker()!!.listView
        // The dark option is found by its label, not by a fixed position.
        val dark = (0 until list.adapter.count).first { list.adapter.getItem(it) == activity.getString(R.string.theme_name_dark) }

        // The view is null, and the position doubles as the row id.
        list.performItemClick(null, dark, dark.toLong())
        idleUntil { AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES }

        // A new activity shows whether the choice applies to activities opened later.
        val next = Robolectric.buildActivity(ProfileActivity::class.java, Intent(session.context, ProfileActivity::class.java)).setup().get()
        // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits, so other mode bits do
        // not affect the comparison.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, next.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED) // the mode is process-wide
    }
}
