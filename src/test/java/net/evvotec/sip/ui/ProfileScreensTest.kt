package net.evvotec.sip.ui

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.Window
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.rest.apis.apiV2.FmFmSettingsApi
import net.evvotec.sip.data.datasource.rest.apis.apiV2.VoicemailSettingsApi
import net.evvotec.sip.data.model.fmfm.mapper.FmFmSettingsMapper
import net.evvotec.sip.data.repository.settings.FmFmSettingsRepository
import net.evvotec.sip.di.application.login.LoginModule
import net.evvotec.sip.domain.model.settings.FmFmSettings
import net.evvotec.sip.ui.component.widgets.completionview.ContactTokenCompletionView
import net.evvotec.sip.ui.fragments.CallingNetworkFragment
import net.evvotec.sip.ui.fragments.CallingNetworkSettingFragment
import net.evvotec.sip.ui.fragments.HuntGroupsFragment
import net.evvotec.sip.ui.fragments.ProfileFragment
import net.evvotec.sip.ui.fragments.profile.fmfm.FmFmEditRuleFragment
import net.evvotec.sip.ui.fragments.profile.fmfm.FmFmRulesListFragment
import net.evvotec.sip.ui.fragments.profile.fmfm.FmFmSettingsFragment
import net.evvotec.sip.ui.fragments.profile.voicemail.VoicemailAddressesFragment
import net.evvotec.sip.ui.fragments.profile.voicemail.VoicemailSettingsFragment
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactOrEmailTokenSuggestion
import net.evvotec.sip.ui.mvp.presenters.LoginFragmentPresenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** P1, P4, V9, C35, C29: the profile and settings screens, opened in ProfileActivity as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {

    private val session = BackendSession()
    private lateinit var activity: ProfileActivity

    @After
    fun tearDown() = session.close()

    /** Signs the app in through its web-login chain and starts ProfileActivity on its first screen. */
    private fun openProfile(link: Uri? = null): ProfileFragment {
        val login = LoginFragmentPresenter(CallScapeApp.plusLoginComponent(LoginModule()), false)
        login.loginInteractor.requestStsToken(checkNotNull(session.webLogin()))
            .flatMap { login.loginInteractor.fetchStsScope() }.toBlocking().value()
        var intent = Intent(session.context, ProfileActivity::class.java)
        if (link != null) {
            // the onboarding guide's link goes through PendoDeepLinkActivity, which starts the profile
            Robolectric.buildActivity(PendoDeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup()
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
            intent = shadowOf(session.context as Application).nextStartedActivity
        }
        activity = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        return screen()
    }

    private fun idle(until: () -> Boolean) {
        repeat(250) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            if (until()) return
            Thread.sleep(10)
        }
    }

    /** The screen on top once the app has settled on a fragment of type [T]. */
    private inline fun <reified T : Fragment> screen(): T {
        idle { activity.supportFragmentManager.findFragmentById(R.id.content_layout) is T }
        return activity.supportFragmentManager.findFragmentById(R.id.content_layout) as T
    }

    private fun menu(id: Int) = activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(id))

    private fun ViewGroup.composeRoot(): ViewRootForTest? {
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            if (child is ViewRootForTest) return child
            if (child is ViewGroup) child.composeRoot()?.let { return it }
        }
        return null
    }

    @Test
    fun ownProfileShowsTheSignedInUser() {
        val profile = openProfile()
        idle { profile.profilePresenter.state.value.userName != null }

        val nodes = (profile.requireView() as ViewGroup).composeRoot()!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        val name = nodes.firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == "user_name" }
        assertEquals(session.user, name?.config?.getOrNull(SemanticsProperties.Text)?.joinToString())
        assertNotNull(nodes.firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == "call_settings_button" })
    }

    @Test
    fun mobileNumberAddedThroughTheOnboardingLinkThenCarrierNetworkChosen() {
        val res = session.context.resources
        openProfile(Uri.parse(res.getString(R.string.pendo_deep_link_scheme) + "://" + res.getString(R.string.pendo_deep_link_host) +
            res.getString(R.string.pendo_deep_link_calling_network_add_mob_no))).transitions.openCallSettings()
        val numberScreen = screen<CallingNetworkSettingFragment>()
        numberScreen.requireView().findViewById<EditText>(R.id.calling_network_phone_number).setText("+12025550147")
        menu(R.id.action_save)

        val network = screen<CallingNetworkFragment>()
        network.requireView().findViewById<View>(R.id.calling_network_carrier_network).performClick()
        idle { session.account().pstnSettings.has("isCarrierSwitchEnabled") && session.account().pstnSettings.get("isCarrierSwitchEnabled").asBoolean }

        assertEquals("+12025550147", session.account().pstnSettings.get("pstnNumber").asString)
        assertTrue(session.account().pstnSettings.get("isCarrierSwitchEnabled").asBoolean)
    }
}
