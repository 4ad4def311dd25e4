/*
 * Hosts the profile and settings screens in content_layout and navigates with a Cicerone router
 * wrapped by ProfileSmartRouter. The router's step field records which flow is active, and most
 * transitions check it before navigating. The navigator is attached in onResumeFragments and
 * removed in onPause, and router commands issued in between wait in the router's buffer. The
 * component comes lazily from the user session; if the check fails, a logout is started and no
 * field is injected. Emergency portal callbacks hide or restore the toolbar and return the step to
 * CALL_SETTINGS when leaving the emergency data screen.
 */
package net.evvotec.sip.ui

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.deeplink.pendo.PendoDeepLinkHandler
import net.evvotec.sip.di.HasComponent
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.di.application.user.profile.ProfileModule
import net.evvotec.sip.domain.interactors.profile.IProfileInteractor
import net.evvotec.sip.domain.model.logout.LogoutReason
import net.evvotec.sip.ui.dialogs.EmergencyServiceDialog
import net.evvotec.sip.ui.fragments.AboutFragment
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.fragments.MobileContactsSyncSettingsFragment
import net.evvotec.sip.ui.mvp.presenters.ProfileActivityPresenter
import net.evvotec.sip.ui.mvp.views.IProfileActivityView
import net.evvotec.sip.ui.navigation.CustomSupportAppNavigator
import net.evvotec.sip.ui.navigation.profile.ProfileSmartRouter
import net.evvotec.sip.ui.navigation.profile.ProfileStep
import net.evvotec.sip.ui.navigation.profile.Screens
import net.evvotec.sip.utils.IntentUtils
import net.evvotec.sip.utils.ui.setVisible
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory

open class ProfileActivity : BaseActivity(),
                             BaseFragment.ICallback,
                             EmergencyServiceDialog.IEmergencyPortalProvider,
                             IE911PortalCallback,
                             ICallForwardingCallBack,
                             HasComponent<ProfileComponent>,
                             IProfileActivityView {

    /**
     * Cached component; it stays null after a failed session check, so each later call checks the
     * session again.
     */
    private var component: ProfileComponent? = null

    @Inject
    lateinit var navigatorHolder: NavigatorHolder

    @Inject
    lateinit var profileSmartRouter: ProfileSmartRouter

    @Inject
    lateinit var profileInteractor: IProfileInteractor

    @Inject
    lateinit var pendoDeepLinkHandler: PendoDeepLinkHandler

    /**
     * Built by provideProfileActivityPresenter with this activity's component, which may be null
     * if the session check failed.
     */
    @InjectPresenter(type = PresenterType.WEAK)
    lateinit var mProfileActivityPresenter: ProfileActivityPresenter

    val navigator = CustomSupportAppNavigator(this)
    val logger: Logger = LoggerFactory.createLogger(AppSoftwareLevel.UI.View, AppFeature.User.Profile)

    @ProvidePresenter(type = PresenterType.WEAK)
    fun provideProfileActivityPresenter(): ProfileActivityPresenter = ProfileActivityPresenter(getComponent())

    /**
     * The secondary toolbar divider is shown only while call forwarding is enabled.
     */
    override fun onCallForwardingChanged(enabled: Boolean) {
        findViewById<View>(R.id.toolbar_secondary_divider)?.setVisible(enabled)
    }

    override fun onPortalError() {
        // When leaving the emergency data screen, the step is reset to CALL_SETTINGS and the plain
        // router exits. In every other step the smart router handles the exit. The toolbar is
        // shown again in both cases.
        if (profileSmartRouter.step == ProfileStep.FILL_EMERGENCY_DATA) {
            profileSmartRouter.step = ProfileStep.CALL_SETTINGS
            profileSmartRouter.router.exit()
        } else {
            profileSmartRouter.exit()
        }
        setToolbarVisible(true)
    }

    /**
     * Handled the same way as onPortalError.
     */
    override fun onPortalClosed() {
        if (profileSmartRouter.step == ProfileStep.FILL_EMERGENCY_DATA) {
            profileSmartRouter.step = ProfileStep.CALL_SETTINGS
            profileSmartRouter.router.exit()
        } else {
            profileSmartRouter.exit()
        }
        setToolbarVisible(true)
    }

    override fun onPortalOpened() {
        setToolbarVisible(false)
    }

    /**
     * The container that replaceFragment uses for this activity.
     */
    override fun getContainerId(): Int = R.id.content_layout

    /**
     * Example: a valid session creates the component with a new ProfileModule and caches it; an
     * invalid session starts a logout and returns null.
     */
    override fun getComponent(): ProfileComponent? {
        if (component == null) {
            setupUserSessionManager()
            if (userSessionManager.checkSession()) {
                component = userSessionManager.getUserComponent()!!.createProfileComponent(ProfileModule())
            } else {
                logoutHelper.logout(this, LogoutReason.SessionCheckFailed)
            }
        }
        return component
    }

    override fun openEmergencyPortal() {
        IntentUtils.openUrl(this, "https://emergency-portal.example/ui/")
    }

    override fun setTitleShown(shown: Boolean, title: CharSequence) {

    }

    override fun setToolbarShown(visible: Boolean) {
        setToolbarVisible(visible)
    }

    /**
     * The toolbar is restored after every back press, so a screen that hid it gets it back on
     * leaving.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        setToolbarVisible(true)
    }

    override fun openFragment(fragment: Fragment, tag: String) {
        replaceFragment(fragment, tag, true, null)
    }

    override fun onAboutClick() = openFragment(AboutFragment(), "AboutFragment")

    override fun onContactsSyncSettingsClick() =
        openFragment(MobileContactsSyncSettingsFragment.newInstance(), MOBILE_CONTACT_SYNC_SETTINGS_FRAGMENT)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_secondary)
        // Everything below runs only when a component exists; otherwise no field is injected and
        // no screen is opened.
        getComponent()?.also {
            it.inject(this)
            supportActionBar?.apply {
                setHomeAsUpIndicator(R.drawable.ic_back)
                setDisplayHomeAsUpEnabled(true)
            }

            // Example: extra 5 with step NONE sets SILENT_MODE_SETTINGS_WITHOUT_PROFILE and
            // navigates; extra 6 places the contacts sync settings directly; any other value opens
            // nothing.
            val startFragment = intent.getIntExtra(EXTRA_OPEN_FRAGMENT, -1)
            if (startFragment != -1) {
                when (startFragment) {
                    5 -> {
                        if (profileSmartRouter.step == ProfileStep.NONE) {
                            profileSmartRouter.step = ProfileStep.SILENT_MODE_SETTINGS_WITHOUT_PROFILE
                            // Commands issued here are buffered until onResumeFragments attaches
                            // the navigator.
                            profileSmartRouter.router.navigateTo(Screens.createSilentModeSettingsScreen())
                        }
                    }
                    6 -> {
                        replaceFragment(MobileContactsSyncSettingsFragment.newInstance(), MOBILE_CONTACT_SYNC_SETTINGS_FRAGMENT, false, null)
                    }
                }
            } else {
                // The profile screen opens only on a fresh start with no active step; on
                // recreation the existing screens are kept.
                if (savedInstanceState == null) {
                    if (profileSmartRouter.step == ProfileStep.NONE) {
                        profileSmartRouter.step = ProfileStep.PROFILE
                        profileSmartRouter.router.navigateTo(Screens.createProfileScreen())
                    }
                }
            }

        }
    }

    private fun setToolbarVisible(isVisible: Boolean) {
        // Null-safe, so a layout without toolbar_layout is ignored.
        findViewById<View>(R.id.toolbar_layout)?.setVisible(isVisible)
    }

    override fun showE911Portal() {
        // Navigation happens only from CALL_SETTINGS, but the toolbar is hidden in every case.
        if (profileSmartRouter.step == ProfileStep.CALL_SETTINGS) {
            profileSmartRouter.step = ProfileStep.FILL_EMERGENCY_DATA
            profileSmartRouter.router.navigateTo(Screens.createFillEmergencyDataScreen())
        }
        setToolbarVisible(false)
    }

    override fun onNewIntent(intent: Intent) {
        // A new intent without the extra resets the flag to false on getIntent(), because the
        // value is overwritten rather than merged.
        super.onNewIntent(intent)
        // Carry the deep link's "add mobile number" flag over to the current intent
        getIntent().putExtra("action_add_mob_no", intent.getBooleanExtra("action_add_mob_no", false))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // After removal, router commands are held in the buffer until the navigator is set again.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onPositiveButton(fragment: DialogFragment, buttonId: Int): Boolean {
        when (buttonId) {
            // Logout confirmation dialog
            101 -> {
                logger.info("[Logout confirmed by user]", null)
                profileInteractor.reset()
                finish()
            }
            else -> return super.onPositiveButton(fragment, buttonId)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // The presenter is notified on every resume, not only on the first one.
        mProfileActivityPresenter.onResume()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Attaching here, after the fragments have resumed, lets buffered commands such as those
        // from onCreate run once the fragment manager is ready.
        navigatorHolder.setNavigator(navigator)
    }

    companion object {
        /**
         * Intent extra holding the numeric code of the screen to open at start.
         */
        private const val EXTRA_OPEN_FRAGMENT = "extra_open_fragment"
        private const val MOBILE_CONTACT_SYNC_SETTINGS_FRAGMENT = "MobileContactsSyncSettingsFragment"
    }
}
