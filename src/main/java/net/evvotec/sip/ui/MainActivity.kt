/*
 * Hosts the main screen after login. It builds the user's main DI component, injects itself, and
 * routes each launch or new intent through meeting links, app links, deep links and call intents
 * to a fragment, dialog or call. Calls go through notifyCallStateChanged. That method dials at
 * once when connectionStateService exists; otherwise it parks the number in pendingPhoneNumber and
 * pendingDtmfCode until a permission grant leads bindToService to retry. The softphone callback is
 * registered in onStart and removed in onStop, and onCreate, onStart and onResume each start with
 * redirectToLoginIfSessionEnded. Most dialog, presenter and fragment callbacks are forwarded to
 * MainFragment, found by its "MainFragment" tag.
 */
package net.evvotec.sip.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.transition.TransitionInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.daldevo.gdprlibrary.ConsentActivity
import com.daldevo.uanalytics.ParamValues
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.anymeeting.common.di.Dependencies
import net.evvotec.anymeeting.common.di.HasDependencies
import net.evvotec.anymeeting.common.ui.MeetingIntentParser
import net.evvotec.anymeeting.meeting.api.MeetingDependencies
import net.evvotec.anymeeting.meeting.ui.service.conference.model.StateObserver
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ConfBridgeRequest
import net.evvotec.sip.data.datasource.remoteconfig.IRemoteConfig
import net.evvotec.sip.di.HasComponent
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.di.application.user.main.MainModule
import net.evvotec.sip.di.application.user.main.MeetingsDependenciesProvider
import net.evvotec.sip.domain.analytics.SipAnalyticsHelper
import net.evvotec.sip.domain.interactors.call.ActivityResultHandler
import net.evvotec.sip.domain.interactors.call.IConnectionStateService
import net.evvotec.sip.domain.interactors.call.ISoftphoneServiceCallback
import net.evvotec.sip.domain.model.call.Call
import net.evvotec.sip.domain.model.call.mapper.CallsDataMapper
import net.evvotec.sip.domain.model.logout.LogoutReason
import net.evvotec.sip.domain.model.voicemail.Voicemail
import net.evvotec.sip.domain.model.voicemail.VoicemailsServiceInfo
import net.evvotec.sip.domain.repository.agreement.IAgreementRepository
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.service.CallQuality
import net.evvotec.sip.sip.SipPermissionChecker
import net.evvotec.sip.ui.component.adapters.chat.IChatOpener
import net.evvotec.sip.ui.component.widgets.activecall.BackToCallLayout
import net.evvotec.sip.ui.dialogs.CallParkDialog
import net.evvotec.sip.ui.dialogs.ChatsChooserDialog
import net.evvotec.sip.ui.dialogs.ConfirmationDialog
import net.evvotec.sip.ui.dialogs.EmergencyServiceDialog
import net.evvotec.sip.ui.dialogs.MessageDialog
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.fragments.ContactsFragment
import net.evvotec.sip.ui.fragments.DialPadFragment
import net.evvotec.sip.ui.fragments.E911PortalFragment
import net.evvotec.sip.ui.fragments.MessagingFragment
import net.evvotec.sip.ui.fragments.SuggestionsPagerFragment
import net.evvotec.sip.ui.fragments.channels.search.SearchOverChannelsFragment
import net.evvotec.sip.ui.fragments.chats.ChatFragment
import net.evvotec.sip.ui.fragments.contactsearch.ContactsSearchFragment
import net.evvotec.sip.ui.fragments.contactsearch.DialPadSearchFragment
import net.evvotec.sip.ui.fragments.main.IActionModeCallback
import net.evvotec.sip.ui.fragments.main.MainFragment
import net.evvotec.sip.ui.fragments.main.MeetingsFragment
import net.evvotec.sip.ui.fragments.voicemail.VoicemailFragment
import net.evvotec.sip.ui.mvp.model.applink.AppLink
import net.evvotec.sip.ui.mvp.presenters.MobileContactsSyncPresenter
import net.evvotec.sip.ui.mvp.presenters.main.MainActivityPresenter
import net.evvotec.sip.ui.mvp.views.IMobileContactsSyncView
import net.evvotec.sip.ui.mvp.views.main.IMainActivityView
import net.evvotec.sip.utils.IntentUtils
import net.evvotec.sip.utils.meeting.MeetingStateListener
import net.evvotec.sip.utils.ui.CallingUtils
import net.evvotec.sip.utils.ui.DialogUtils
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sip.utils.ui.setVisible
import net.evvotec.sip.utils.ui.showCallCouldNotBeMadeDialog
import net.evvotec.sipdata.utils.BasePermissionsManager
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory

/**
 * The presenter properties below are filled by MainActivity$$PresentersBinder. Most of these
 * interfaces are implemented as thin forwards to MainFragment or to those presenters.
 */
class MainActivity : BaseActivity(), DialPadFragment.ICallback, BaseFragment.ICallback,
    IChatOpener, ICaller, VoicemailFragment.IVoicemailCallback, IActionModeCallback,
    MessagingFragment.ICallback, HasComponent<MainComponent>,
    IMobileContactsSyncView, ConfirmationDialog.OnConfirmCallback,
    ConfirmationDialog.OnDismissCallback, IMainActivityView,
    MainFragment.ICallback, SuggestionsPagerFragment.ICallback, ContactsFragment.ICallback,
    EmergencyServiceDialog.IEmergencyPortalProvider, IE911PortalCallback, MeetingsFragment.ICallback,
    HasDependencies {
    companion object {
        @JvmField
        val DEFAULT_REQUEST_CODE = 0

        /**
         * Creates intent to open MainActivity.
         *
         * @return intent
         */
        @JvmStatic
        fun createIntent(): Intent = Intent(CallScapeApp.context, MainActivity::class.java).apply {
            // SINGLE_TOP makes Android deliver the intent to onNewIntent of a MainActivity already
            // at the top of the task, instead of creating a second instance.
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
    }

    /**
     * Cached by getComponent. It stays null when the session check fails, and in that case
     * onCreate stops before setting the layout.
     */
    private var mainComponent: MainComponent? = null

    @Inject
    internal lateinit var callingUtils: CallingUtils

    @Inject
    internal lateinit var networkRepository: INetworkRepository

    @Inject
    internal lateinit var callsDataMapper: CallsDataMapper

    @Inject
    internal lateinit var agreementRepository: IAgreementRepository

    /**
     * Nullable, unlike the other injected fields: notifyCallStateChanged treats null as not
     * connected yet and defers the call.
     */
    @Inject
    @JvmField
    var connectionStateService: IConnectionStateService? = null

    /**
     * A call requested while connectionStateService was null waits here together with
     * pendingDtmfCode. bindToService retries it, and notifyCallStateChanged clears both once the
     * call is placed.
     */
    private var pendingPhoneNumber: String? = null
    private var pendingDtmfCode: String? = null
    private lateinit var backButtonsGroup: View
    lateinit var backToCallLayout: BackToCallLayout
    private lateinit var backToMeetingLayout: View

    @Inject
    lateinit var permissionChecker: SipPermissionChecker

    @Inject
    lateinit var remoteConfig: IRemoteConfig

    private val logger: Logger = LoggerFactory.getLogger(
        AppSoftwareLevel.UI.View,
        AppFeature.User.Main
    )

    @Inject
    lateinit var meetingsDependenciesProvider: MeetingsDependenciesProvider

    @Inject
    lateinit var analyticsHelper: SipAnalyticsHelper

    internal lateinit var mainActivityPresenter: MainActivityPresenter

    internal lateinit var mobileContactsSyncPresenter: MobileContactsSyncPresenter

    /**
     * Set on every onCallsUpdated. While it is true, onResume does not launch the consent screen.
     */
    private var hasActiveCalls: Boolean = false
    private val meetingIntentParser = MeetingIntentParser()
    private val meetingStateListener = MeetingStateListener()
    /**
     * Read from remote config in onCreate. When false, the call quality view is hidden and
     * onResume skips updating it.
     */
    var backToCallVisible: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        logger.info("[MainActivity.onCreate]")
        // The component is created and the fields injected before super.onCreate, so they are
        // already set when the base class's onCreate runs and the binder asks getComponent for the
        // cached component.
        mainComponent = getComponent()
        if (mainComponent != null) {
            mainComponent!!.inject(this)
        }
        super.onCreate(savedInstanceState)

        // The default result is canceled unless something later sets another.
        setResult(Activity.RESULT_CANCELED)

        // When logout has been requested, onCreate ends here and no layout is ever set.
        if (redirectToLoginIfSessionEnded()) {
            return
        }

        if (mainComponent == null) {
            return
        }

        setContentView(R.layout.activity_main)
        // Intent routing runs only on first creation. On recreation the restored fragments keep
        // their state, and the intent is not routed a second time.
        if (savedInstanceState == null) {
            val intent = intent
            mainActivityPresenter.trackIntentSource(intent)
            val appLink = mainActivityPresenter.parseAppLink(intent)
            val screenToShow = mainActivityPresenter.getFragmentTag(appLink)
            updateWindowFlags(intent)
            // A new MainFragment starts directly on screenToShow. An existing one is switched only
            // when a screen was resolved.
            val mainFragment = mainFragment
            if (mainFragment == null) {
                replaceFragment(MainFragment.newInstance(screenToShow), "MainFragment", false, null)
            } else if (screenToShow != null) {
                mainFragment.showContentFragment(screenToShow)
            }
            // Precedence: a meeting intent is consumed first, then an app link, and only without
            // either is the intent treated as a deep link. Transfer extras are applied in every
            // case.
            if (!handleMeetingIntent(intent)) {
                if (appLink != null) {
                    mainActivityPresenter.handleAppLink(appLink)
                } else {
                    handleDeepLink(intent, screenToShow)
                }
            }
            applyTransferExtras(intent)
        }

        backButtonsGroup = findViewById(R.id.back_buttons_group)
        backToCallLayout = findViewById(R.id.back_to_call_layout)
        backToCallLayout.setOnClickListener(MainActivityClickListener(this, 1))
        backToCallVisible = remoteConfig.isUserCallQualityEnabled()
        if (!backToCallVisible) {
            backToCallLayout.hideCallQuality()
        }
        backToMeetingLayout = findViewById<View>(R.id.back_to_meeting_layout)
        backToMeetingLayout.setOnClickListener(MainActivityClickListener(this, 0))

        // On recreation, or when the intent is not a call intent, the general permission request
        // runs here. A call intent instead posts its CallEventRunnable and skips this request,
        // because handleCallIntent returns true.
        if (savedInstanceState != null || !handleCallIntent(intent)) {
            permissionsManager.requestPermissions(
                this,
                252,
                object : BasePermissionsManager.PermissionAction {
                    // Both outcomes do the same work. Services start, the service is bound, and
                    // the contacts sync presenter and MainFragment carry on whether or not
                    // permissions were granted.
                    override fun onPermissionGranted() {
                        startConnectionServices()
                        bindToService()
                        mobileContactsSyncPresenter.onPermissionOperationsCompleted(this@MainActivity)
                        val mainFragment = mainFragment
                        mainFragment?.onPermissionRequestCompleted()
                    }

                    override fun onPermissionDenied() {
                        startConnectionServices()
                        bindToService()
                        mobileContactsSyncPresenter.onPermissionOperationsCompleted(this@MainActivity)
                        val mainFragment = mainFragment
                        mainFragment?.onPermissionRequestCompleted()
                    }
                }
            )
        }
    }

    /**
     * Builds the component on the first call and returns the cached one afterwards. When
     * checkSession fails it logs out with SessionCheckFailed and returns null; nothing is cached,
     * so the next call checks the session again.
     */
    override fun getComponent(): MainComponent?
        /**
         * Creates MainComponent if it's not created yet otherwise returns previously created component.
         *
         * @return MainComponent
         */
        {
            if (mainComponent == null) {
                setupUserSessionManager()
                if (userSessionManager.checkSession()) {
                    mainComponent = userSessionManager.getUserComponent()!!.createMainComponent(MainModule())
                } else {
                    logoutHelper.logout(this, LogoutReason.SessionCheckFailed)
                }
            }

            return mainComponent
        }

    /**
     * Looked up by the same "MainFragment" tag that onCreate uses. It is null until that fragment
     * is added, which is why callers reach it with ?.
     */
    val mainFragment: MainFragment?
        get() = supportFragmentManager.findFragmentByTag("MainFragment") as MainFragment?

    override val dependencies: Map<Class<out Dependencies>, Dependencies>
        get() {
            // A new map is built on every read. It holds only the meeting dependencies, whose
            // value is read from meetingsDependenciesProvider at that moment.
            val dependencies = HashMap<Class<out Dependencies>, Dependencies>()
            dependencies[MeetingDependencies::class.java] =
                meetingsDependenciesProvider.meetingDependencies.value

            return dependencies
        }

    override fun onDestroy() {
        logger.info("[MainActivity.onDestroy]")
        super.onDestroy()
    }

    override fun onPause() {
        logger.info("[MainActivity.onPause]")
        super.onPause()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        logger.info("[MainActivity.onNewIntent]")
        // The presenter property is lateinit, so it is checked first. When it is not yet set, no
        // app link is parsed and screenToShow stays null.
        val mainActivityPresenter =
            if (this::mainActivityPresenter.isInitialized) mainActivityPresenter else null
        // Once logout has been requested, the new intent is ignored entirely, transfer extras
        // included.
        if (CallScapeApp.isLogoutRequested) {
            return
        }
        var appLink: AppLink? = null
        var screenToShow: String? = null
        if (mainActivityPresenter != null) {
            appLink = mainActivityPresenter.parseAppLink(intent)
            mainActivityPresenter.trackIntentSource(intent)
            screenToShow = mainActivityPresenter.getFragmentTag(appLink)
        }
        updateWindowFlags(intent)
        screenToShow?.let { showScreen(it) }
        // Same precedence as onCreate. Here the fallback also tries handleCallIntent, because this
        // path has no separate call handling.
        if (!handleMeetingIntent(intent)) {
            if (mainActivityPresenter != null && appLink != null) {
                mainActivityPresenter.handleAppLink(appLink)
            } else {
                handleDeepLink(intent, screenToShow)
                handleCallIntent(intent)
            }
        }
        applyTransferExtras(intent)
    }

    /**
     * Adds FLAG_SHOW_WHEN_LOCKED only when the intent carries the add-call or blind-transfer
     * extra, so the screen can appear over the lock screen. Any other intent clears the flag, so
     * it never outlives the intent that asked for it.
     */
    fun updateWindowFlags(intent: Intent) {
        if (intent.hasExtra("net.evvotec.sip.ui.EXTRA_ADD_CALL") || intent.hasExtra(
                "net.evvotec.sip.ui.EXTRA_BLIND_TRANSFER"
            )
        ) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
    }

    /**
     * MainFragment sees every result first. Request code 101 with RESULT_OK then also places a
     * call with the returned phone number and DTMF code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val mainFragment = mainFragment
        mainFragment?.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 101) {
            notifyCallStateChanged(
                data!!.getStringExtra("result_phone_number"),
                data.getStringExtra("result_dtmf_code")
            )
        }
    }

    override fun onStart() {
        logger.info("[MainActivity.onStart]")
        super.onStart()
        if (redirectToLoginIfSessionEnded()) {
            return
        }

        // Registered here and unregistered in onStop, so softphone events reach the activity only
        // while it is started.
        connectionStateService?.registerCallback(softphoneServiceCallback)

        bindToService()

        // Runs only after the session check passes; a pending logout skips it.
        mainActivityPresenter.onActivityStarted()
    }

    /**
     * Connects the service when it exists and retries any call parked by notifyCallStateChanged.
     * Example: a call to "100" requested before the service existed is parked. After the
     * permission grant, bindToService finds the service and calls notifyCallStateChanged("100",
     * null). That call now takes the else branch, dials and clears both pending fields. A call
     * left parked after a denial is retried on a later onStart once the service exists.
     */
    fun bindToService() {
        logger.info("[MainActivity.bindToService]")
        val connectionStateService = connectionStateService
        if (connectionStateService != null) {
            connectionStateService.connect()
            val phoneNumber = pendingPhoneNumber
            if (phoneNumber != null) {
                notifyCallStateChanged(phoneNumber, pendingDtmfCode)
            }
        }
    }

    override fun onBackStackStateChanged(hasStack: Boolean) {
        // Tells MainFragment whether nested meeting screens are on the back stack.
        mainFragment?.onNestedMeetingScreenVisible(hasStack)
    }

    override fun onStop() {
        logger.info("[MainActivity.onStop]")
        super.onStop()

        connectionStateService?.unregisterCallback(softphoneServiceCallback)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar home button acts like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDismiss(fragment: DialogFragment, dialogId: Int): Boolean {
        // 107 is the id that showUpgradeRequiredDialog gives the upgrade dialog. Dismissing that
        // dialog closes every activity of this task affinity.
        if (dialogId == 107) {
            ActivityCompat.finishAffinity(this)
            return true
        }
        // Other dialog ids go to MainFragment. The result is false when MainFragment is absent.
        return mainFragment.let {
            it != null && it.onDismiss(fragment, dialogId)
        }
    }

    override fun onPositiveButton(fragment: DialogFragment, dialogId: Int): Boolean {
        // On the upgrade dialog the positive button opens the app store. Other ids are handled as
        // in onDismiss.
        if (dialogId == 107) {
            IntentUtils.openAppStore(this)
            return true
        }
        return mainFragment.let {
            it != null && it.onPositiveButton(fragment, dialogId)
        }
    }

    override fun onNegativeButton(fragment: DialogFragment, dialogId: Int): Boolean {
        // The negative button on the upgrade dialog closes the app, just as dismissing it does.
        if (dialogId == 107) {
            ActivityCompat.finishAffinity(this)
            return true
        }
        return mainFragment.let {
            it != null && it.onNegativeButton(fragment, dialogId)
        }
    }

    override fun getContainerId(): Int = R.id.fragment_layout

    override fun onResume() {
        logger.info("[MainActivity.onResume]")
        super.onResume()

        // Stops here when logout was requested, before any UI update or consent check.
        if (redirectToLoginIfSessionEnded()) {
            return
        }

        if (backToCallVisible) {
            backToCallLayout.updateCallQuality()
        }

        // Consent is requested on every resume while the agreement is unaccepted, so it reappears
        // each time the activity returns to the foreground until it is accepted. It is postponed
        // while a call is active.
        if (!hasActiveCalls && !agreementRepository.isAgreementAccepted()) {
            val appName = getString(R.string.app_launcher_name)
            val url = getString(R.string.url_license_agreement)
            val urlPrivacy = getString(R.string.url_privacy_policy)
            val urlEna = getString(R.string.url_notice)
            val urlAI = getString(R.string.url_ai_notification)

            // Creating the intent for launching the Activity
            val intent = Intent(this, ConsentActivity::class.java).apply {
                // The extras give the consent screen the app name and the license, privacy,
                // open-source notice and AI policy URLs. They also hide the AI notifications and
                // open-source notice section, ask for the detailed explanation and keep the
                // agreement out of the app.
                putExtra("arg_name_of_running_app", appName)
                putExtra("arg_license_agreement_url", url)
                putExtra("arg_open_source_notice_url", urlEna)
                putExtra("arg_ai_policy_and_notifications_url", urlAI)
                putExtra("arg_privacy_policy_url", urlPrivacy)
                putExtra("arg_show_ai_notifications_and_open_source_notice", false)
                putExtra("arg_detailed_explanation", true)
                putExtra("arg_open_agreement_in_app", false)
            }

            // The result goes to the ActivityResultHandler registered in consentLauncher. That
            // registration happens in a property initializer, before the activity starts, as
            // AndroidX requires.
            consentLauncher.launch(intent)
        }

        mainActivityPresenter.onViewResumed()

        // A new ConfBridgeRequest and StateObserver are registered on the meeting state on every
        // resume, with this activity passed as the owner.
        val scheduleRJobRequest = ConfBridgeRequest(this, 2)
        meetingStateListener.meetingState.observeState(
            this,
            StateObserver(4, scheduleRJobRequest)
        )

        // Pending actions are checked last, after the presenter has been told the view resumed.
        mainActivityPresenter.checkPendingActions()
    }

    override fun showContactsSearch() {
        replaceFragment(
            ContactsSearchFragment.newInstance(),
            "ContactsSearchFragment",
            true,
            null
        )
    }

    override fun showSearchOverChannels() {
        replaceFragment(
            SearchOverChannelsFragment.newInstance(),
            "SearchOverChannelsFragment",
            true,
            null
        )
    }

    /**
     * Acts only on ACTION_CALL intents that carry the phone number extra. An ACTION_CALL intent
     * without a number returns false.
     */
    fun handleCallIntent(intent: Intent?): Boolean {
        if (intent != null && intent.action != null && Intent.ACTION_CALL == intent.action) {
            if (intent.getStringExtra("net.evvotec.sip.ui.EXTRA_PHONE_NUMBER") != null) {
                // The call is posted to the main looper, so it runs after the current lifecycle
                // callback returns. true means the call was posted.
                Handler(Looper.getMainLooper()).post(
                    CallEventRunnable(
                        4,
                        this,
                        intent
                    )
                )
                return true
            }
        }
        return false
    }

    /**
     * When MeetingIntentParser recognises the intent, the navigation data goes to the presenter's
     * view state, which ends in onMeetingModuleEvent below. Returning true makes callers skip app
     * link and deep link handling.
     */
    fun handleMeetingIntent(intent: Intent?): Boolean {
        if (intent != null) {
            meetingIntentParser.parseIntent(intent)
                .takeIf {
                    it != null
                }?.let { navData ->
                    logger.debug(
                        "[MainActivity.handleIntentAsMeetingModuleIntent(), navigationData:$navData]",
                        AppFeature.User.Meetings
                    )
                    mainActivityPresenter.viewState.onMeetingModuleEvent(navData)
                    // The data URI is cleared so this intent object does not yield the same
                    // meeting link again.
                    intent.data = null
                    return true
                }
        }
        return false
    }

    /**
     * Acts only on the chat, dial pad and chats chooser screen tags. Any other tag does nothing.
     */
    fun handleDeepLink(intent: Intent?, screenToShow: String?) {
        if (TextUtil.isEqual(screenToShow, ChatFragment.TAG)) {
            // A JID wins over a phone number: with both extras, the chat is shown and no SMS chat
            // is opened.
            if (intent != null && intent.getStringExtra("net.evvotec.sip.ui.EXTRA_JID") != null) {
                val jid = intent.getStringExtra("net.evvotec.sip.ui.EXTRA_JID")
                if (jid != null) {
                    mainActivityPresenter.viewState.showChat(jid)
                }
            } else if (intent != null && intent.getStringExtra("net.evvotec.sip.ui.EXTRA_PHONE_NUMBER") != null) {
                openSmsChat(intent.getStringExtra("net.evvotec.sip.ui.EXTRA_PHONE_NUMBER"))
            }
        } else if (TextUtil.isEqual(
                screenToShow,
                DialPadFragment.TAG
            )
        ) {
            val extraPhoneNumber: String? =
                intent?.getStringExtra("net.evvotec.sip.ui.EXTRA_PHONE_NUMBER")
            val search: DialPadSearchFragment =
                DialPadSearchFragment.newInstance(extraPhoneNumber)
            // The search fragment is stored under DialPadFragment.TAG. executePendingTransactions
            // commits it at once, so it is attached before animateShow runs.
            replaceFragment(search, DialPadFragment.TAG, true, null)
            supportFragmentManager.executePendingTransactions()
            search.animateShow()
        } else if (TextUtil.isEqual(screenToShow, "ChatsChooserFragment")) {
            val chatsChooserDialog: ChatsChooserDialog =
                ChatsChooserDialog()
            val bundle: Bundle = Bundle()
            // The whole incoming intent is handed to the chooser as its attachment argument.
            bundle.putParcelable("arg_attachment_intent", intent)
            chatsChooserDialog.setArguments(bundle)
            chatsChooserDialog.show(
                supportFragmentManager,
                "ChatsChooserFragment"
            )
        }
    }

    /**
     * Dials directly when the service exists. Otherwise it parks the call and asks for call
     * permissions.
     */
    override fun notifyCallStateChanged(phoneNumber: String?, dtmfCode: String?) {
        if (connectionStateService == null) {
            pendingPhoneNumber = phoneNumber
            pendingDtmfCode = dtmfCode
            permissionsManager.requestCallPermissions(
                this,
                object : BasePermissionsManager.PermissionAction {
                    // Only the grant path connects. It ends in bindToService, which dials the
                    // parked call.
                    override fun onPermissionGranted() {
                        startConnectionServices()
                        bindToService()
                    }

                    override fun onPermissionDenied() {
                        // The parked values are not cleared on denial. An error is reported to
                        // analytics and a dialog is shown, which becomes currentDialogFragment
                        // when one is returned.
                        analyticsHelper.sendCallOutgoingError(ParamValues.PERMISSIONS_NOT_GRANTED)
                        val dialog = this@MainActivity.showCallCouldNotBeMadeDialog(
                            permissionChecker
                        )
                        if (dialog != null) {
                            currentDialogFragment = dialog
                        }
                    }
                }
            )
        } else {
            // The parked call is cleared before dialing, so a later bindToService does not dial it
            // again.
            pendingPhoneNumber = null
            pendingDtmfCode = null
            callingUtils.makeCall(
                this,
                phoneNumber,
                dtmfCode
            )
        }
    }

    override fun onConfirmed(confirmed: Boolean, dialogTag: String?, data: Bundle?) {
        // Handles results for the contacts-source and settings dialogs. Other tags, including
        // "permissions_not_granted_dialog", are ignored.
        when (dialogTag) {
            "mark_device_as_contacts_source_dialog", "change_contacts_source_device_dialog" -> {
                if (confirmed) {
                    // Confirmation requests permissions with request code 253. The permission
                    // action comes from mobileContactsSyncPresenter, so the outcome goes back to
                    // that presenter.
                    permissionsManager.requestPermissions(this, 253, mobileContactsSyncPresenter.onMarkDeviceAsContactsSource())
                } else {
                    mobileContactsSyncPresenter.onMarkDeviceAsContactsSourceDenied()
                }
            }

            "permissions_can_not_be_granted_dialog" -> if (confirmed) {
                // Opens this app's details page in system settings, where the user can grant the
                // permissions. It starts in a new task that is kept out of history and recents.
                val settingsIntent: Intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:$packageName")
                )
                settingsIntent.addCategory(Intent.CATEGORY_DEFAULT)
                settingsIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                )
                startActivity(settingsIntent)
            } else {
                mobileContactsSyncPresenter.onMarkDeviceAsContactsSourceDenied()
            }
        }
    }

    override fun onDropPressed() {
    }

    override fun onDtmfDigit(digit: Int) {
    }

    override fun showScreen(name: String) {
        val mainFragment = mainFragment
        mainFragment?.showContentFragment(name)
    }

    override fun showFragment(fragment: Fragment, tag: String?) {
        replaceFragment(fragment, tag, true, null)
    }

    override fun notifyChatOpeningFailed() {
        ToastExt.show(this, R.string.open_chat_failed, Toast.LENGTH_LONG)
    }

    override fun showUpgradeRequiredDialog() {
        DialogUtils.showDialog(
            this,
            MessageDialog.newInstance(
                107, R.string.upgrade_warning_dialog_title,
                R.string.upgrade_warning_dialog_text
            )
        )
    }

    /**
     * Shows the same dialog as showInvalidPhoneNumberDialog.
     */
    override fun showInvalidPhoneMessage() = showInvalidPhoneNumberDialog()

    override fun showInvalidPhoneNumberDialog() {
        // MessageDialog takes its title, message and OK button from the arguments bundle.
        val bundle = Bundle()
        bundle.putInt("arg_title", R.string.sip_info_call_failed)
        bundle.putInt("arg_message", R.string.error_label_invalid_phone)
        bundle.putInt("arg_positive", android.R.string.ok)
        val dialog = MessageDialog()
        dialog.setArguments(bundle)
        dialog.show(supportFragmentManager.beginTransaction(), "INVALID_PHONE_DIALOG_TAG")
    }

    override fun onActionModeStarted() {
        val mainFragment = mainFragment
        mainFragment?.onActionModeActive()
    }

    override fun onActionModeEnded() {
        val mainFragment = mainFragment
        mainFragment?.onActionModeInactive()
    }

    override fun notifyIncomingCall(phoneNumber: String?) {
        // An incoming call number takes the same route as an outgoing call, through
        // notifyCallStateChanged with no DTMF code.
        notifyCallStateChanged(phoneNumber, null)
    }

    override fun openSmsChat(phoneNumber: String?) {
        mainActivityPresenter.onOpenSmsChat(phoneNumber)
    }

    override fun showChangeContactsSourceDeviceDialog() {
        // The change and mark dialogs differ only in tag and message. The tag decides how
        // onConfirmed and onContactsSourceDialogDismissed react.
        val builder = ConfirmationDialog.Builder(this)
        builder.config.dialogTag = "change_contacts_source_device_dialog"
        builder.setMessage(R.string.dialog_change_contacts_source_device)
        builder.setButtons(R.string.dialog_sync_label, R.string.label_cancel)
        builder.show()
    }

    override fun showMarkDeviceAsContactsSourceDialog() {
        val builder = ConfirmationDialog.Builder(this)
        builder.config.dialogTag = "mark_device_as_contacts_source_dialog"
        builder.setMessage(R.string.dialog_mark_device_as_contacts_source)
        builder.setButtons(R.string.dialog_sync_label, R.string.label_cancel)
        builder.show()
    }

    override fun showPermissionsNotGrantedDialog() {
        val builder = ConfirmationDialog.Builder(this)
        val config = builder.config
        // This dialog has only an OK button, and its tag is handled neither by onConfirmed nor by
        // onContactsSourceDialogDismissed.
        config.dialogTag = "permissions_not_granted_dialog"
        builder.setMessage(R.string.dialog_permissions_not_granted)
        config.positiveButtonTextId = android.R.string.ok
        builder.show()
    }

    override fun showPermissionsCantBeRequestedDialog() {
        val builder = ConfirmationDialog.Builder(this)
        builder.config.dialogTag = "permissions_can_not_be_granted_dialog"
        builder.setMessage(R.string.dialog_permissions_can_not_be_granted)
        builder.setButtons(R.string.dialog_button_open_settings, R.string.label_cancel)
        builder.show()
    }

    override fun onContactsSourceDialogDismissed(dialogTag: String?) {
        // Dismissing any of the three dialogs counts as a denial, the same as onConfirmed with
        // confirmed false.
        when (dialogTag) {
            "change_contacts_source_device_dialog", "mark_device_as_contacts_source_dialog", "permissions_can_not_be_granted_dialog" -> mobileContactsSyncPresenter.onMarkDeviceAsContactsSourceDenied()
        }
    }

    /*
     * Hides the back buttons while the join screen is shown
     */
    override fun onJoinScreenVisibilityChanged(isVisible: Boolean) {
        backButtonsGroup.setVisibility(if (isVisible) View.GONE else View.VISIBLE)
    }

    override fun showE911Portal() {
        // The portal fragment is put on the back stack, so onPortalClosed and onPortalError can
        // pop it.
        replaceFragment(
            E911PortalFragment.newInstance(),
            E911PortalFragment.TAG,
            true,
            null
        )
    }

    override fun onPortalOpened() {
    }

    override fun onPortalClosed() {
        // Closing and error both pop the top back stack entry.
        supportFragmentManager.popBackStack()
    }

    override fun onPortalError() {
        supportFragmentManager.popBackStack()
    }

    override fun openEmergencyPortal() {
        IntentUtils.openUrl(this, "https://emergency-portal.example/ui/")
    }

    override fun showEmergencyServiceDialog(
        e911Description: Int,
        showInApp: Boolean
    ) {
        val bundle = Bundle()
        bundle.putBoolean("arg_show_in_app", showInApp)
        bundle.putInt("arg_e911_description", e911Description)
        val dialog = EmergencyServiceDialog()
        dialog.setArguments(bundle)
        // EmergencyServiceDialog reads showInApp and the description resource from its arguments.
        dialog.show(supportFragmentManager, EmergencyServiceDialog.TAG)
    }

    override fun showChat(jid: String) {
        startActivity(
            ChatActivity.newIntent(
                this,
                jid
            )
        )
    }

    override fun onMeetingModuleEvent(navigationData: MeetingIntentParser.NavigationData) {
        // Last step of the handleMeetingIntent route. Without MainFragment the event is dropped.
        mainFragment?.onMeetingModuleEvent(navigationData)
    }

    // The dial pad button is shared with the dial pad screen for the opening transition
    override fun openDialPad(view: View) {
        // sharedElements stays null when MainFragment is missing, so the dial pad then opens
        // without a shared transition.
        var sharedElements: HashMap<View, String>? = null
        val dialPadFragment = DialPadSearchFragment.newInstance(null)
        val mainFragment = mainFragment
        if (mainFragment != null) {
            val transition = TransitionInflater.from(this)
                .inflateTransition(R.transition.change_bounds_transition)
            // Both fragments get the same bounds transition for enter and return, so the button
            // animates into the dial pad and back.
            for (fragment in arrayOf<Fragment>(dialPadFragment, mainFragment)) {
                fragment.setSharedElementEnterTransition(transition)
                fragment.setSharedElementReturnTransition(transition)
            }
            sharedElements = HashMap()
            val transitionName = getString(R.string.transition_dialpad_button)
            ViewCompat.setTransitionName(view, transitionName)
            sharedElements[view] = transitionName
        }
        replaceFragment(dialPadFragment, DialPadFragment.TAG, true, sharedElements)
        // Committed at once, so animateShow runs on an attached fragment.
        supportFragmentManager.executePendingTransactions()
        dialPadFragment.animateShow()
    }

    fun updateTitle() {
        // Acts only while MainFragment is the current fragment. Add call wins over the transfers.
        // With addCall false and blindTransfer true, the transfer title is shown; with all three
        // flags false, the title override is cleared.
        if (getCurrentFragment() is MainFragment) {
            if (callingUtils.addCall.get()) {
                val title = getString(R.string.title_activity_main_add_call)
                mainFragment?.overrideTitle(title)
            } else if (!callingUtils.blindTransfer.get() && !callingUtils.warmTransfer.get()) {
                mainFragment?.clearOverriddenTitle()
            } else {
                val title = getString(R.string.title_activity_main_transfer_call)
                mainFragment?.overrideTitle(title)
            }
        }
    }

    fun applyTransferExtras(intent: Intent?) {
        if (intent != null) {
            // Missing extras read as false, so any non-null intent resets all three flags. An
            // intent with only EXTRA_WARM_TRANSFER sets warm transfer and clears add call and
            // blind transfer. The title is then updated to match.
            val addCall = intent.getBooleanExtra("net.evvotec.sip.ui.EXTRA_ADD_CALL", false)
            val blindTransfer = intent.getBooleanExtra("net.evvotec.sip.ui.EXTRA_BLIND_TRANSFER", false)
            val warmTransfer = intent.getBooleanExtra("net.evvotec.sip.ui.EXTRA_WARM_TRANSFER", false)
            callingUtils.addCall.set(addCall)
            callingUtils.blindTransfer.set(blindTransfer)
            callingUtils.warmTransfer.set(warmTransfer)
            updateTitle()
        }
    }

    /**
     * Redirects user to LoginActivity if session is ended.
     *
     * @return true if session is ended, false otherwise
     */
    fun redirectToLoginIfSessionEnded(): Boolean {
        if (CallScapeApp.isLogoutRequested) {
            // Messaging stops and the logged-in flag drops before LoginActivity starts. Callers
            // return at once when this yields true.
            messagingDispatcherManager.stop()
            globalStorage.setLoggedIn(false)

            val intent = Intent(this, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
            finish()
            return true
        }

        return false
    }

    override fun onVoicemailServiceInfoUpdated(voicemailsServiceInfo: VoicemailsServiceInfo?) {
        logger.info("[MainActivity.onVoicemailServiceInfoUpdated]")
        val mainFragment = mainFragment
        // Null info is ignored. Otherwise it goes to MainFragment when present.
        voicemailsServiceInfo?.let { mainFragment?.onVoicemailsInfoChanged(it) }
    }

    override fun shareVoicemails(voicemails: Array<Voicemail>) {
        val intent = Intent(this, ForwardVoicemailActivity::class.java)
        // The voicemail array travels to ForwardVoicemailActivity as an intent extra.
        intent.putExtra("net.evvotec.sip.ui.EXTRA_VOICEMAILS", voicemails)
        startActivity(intent)
    }

    /**
     * Launches the consent screen for the license agreement.
     */
    private val consentLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultHandler(this, 7)
    )

    /**
     * Receives softphone events only between onStart and onStop. onCallsUpdated drives the
     * back-to-call bar, hasActiveCalls and the transfer flags.
     */
    private val softphoneServiceCallback = object :
        ISoftphoneServiceCallback {
        override fun onStatusCode(statusCode: Int) {
            // Only status code 6 triggers the check, and it redirects only when logout has been
            // requested.
            if (statusCode == 6) {
                redirectToLoginIfSessionEnded()
            }
        }

        override fun onIncomingMessage(
            conversationId: String?,
            message: String?
        ) {
        }

        override fun onSoftphoneError(statusCode: Int, errorText: String?) {
            // Every softphone error shows a CallParkDialog with the error text and keeps it as
            // currentDialogFragment.
            val builder = CallParkDialog.Builder(this@MainActivity)
            builder.message = errorText
            currentDialogFragment = builder.show()
        }

        override fun onCallsUpdated(calls: List<Call>) {
            logger.debug("[callsCount:${calls.size}]", null)
            // The calls are mapped to active calls first. Only that list decides visibility and
            // flags.
            val activeCallList = callsDataMapper.toActiveCalls(calls)
            synchronized(this@MainActivity) {
                mainFragment?.updateStatesOfCalls(activeCallList)
            }
            // Example: two active calls show the bar and set hasActiveCalls to true. Zero calls
            // hide the bar, set hasActiveCalls to false and reset the flags below. updateTitle
            // then clears an overridden title.
            val size = activeCallList.size
            backToCallLayout.setVisible(size > 0)
            hasActiveCalls = size != 0
            // When no calls remain add-call, blind-transfer and warm-transfer are reset.
            if (size == 0) {
                callingUtils.addCall.set(false)
                callingUtils.blindTransfer.set(false)
                callingUtils.warmTransfer.set(false)
            }
            updateTitle()
        }

        override fun onCallQualityChanged(quality: CallQuality, isMos: Boolean) {
            // Quality changes reach the UI thread through runOnUiThread as a CallEventRunnable.
            runOnUiThread(
                CallEventRunnable(
                    0,
                    this@MainActivity,
                    quality
                )
            )
        }
    }
}
