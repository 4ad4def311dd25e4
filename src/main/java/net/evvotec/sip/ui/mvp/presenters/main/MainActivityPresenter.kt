/*
 * Presenter for the main screen. On first attach it starts the main interactor, checks whether an
 * upgrade is required, and enables call blocking if a feature flag allows it. It also warms caller
 * ID, hunt groups and contact-center data, then logs the device's accessibility settings to
 * analytics. Incoming intents become an AppLink through parseAppLink. getFragmentTag turns that
 * link into a screen tag, and handleAppLink carries out its action (calling, opening a chat,
 * clearing the unread voicemail count). Every Rx stream is passed to BasePresenter: RxJava 1
 * streams through addSubscription, RxJava 3 streams through addDisposable.
 */
package net.evvotec.sip.ui.mvp.presenters.main

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Intent
import com.arellomobile.mvp.InjectViewState
import com.daldevo.uanalytics.ParamNames
import com.daldevo.uanalytics.ParamValues
import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.event.EventNames
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as Rx3AndroidSchedulers
import javax.inject.Inject
import net.evvotec.anymeeting.common.ui.MeetingIntentParser
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.model.notifications.manager.NotificationsDataMapper
import net.evvotec.sip.data.model.notifications.manager.getChatJid
import net.evvotec.sip.data.model.notifications.manager.getNotificationData
import net.evvotec.sip.data.model.notifications.manager.getPhoneNumber
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.analytics.AnalyticsParametersStorageHelper
import net.evvotec.sip.domain.analytics.SipAnalyticsHelper
import net.evvotec.sip.domain.analytics.accessibility.AccessibilityAnalyticsHelper
import net.evvotec.sip.domain.interactors.configuration.ICountryCodeInteractor
import net.evvotec.sip.domain.interactors.e911.E911PortalInteractor
import net.evvotec.sip.domain.interactors.features.FeatureCheckerInteractor
import net.evvotec.sip.domain.interactors.main.IMainInteractor
import net.evvotec.sip.domain.interactors.settings.ICallerIdInteractor
import net.evvotec.sip.domain.interactors.settings.IHuntGroupsInteractor
import net.evvotec.sip.domain.interactors.teleagent.IContactCenterInteractor
import net.evvotec.sip.domain.interactors.teleagent.ITeleAgentInteractor
import net.evvotec.sip.domain.model.notifications.NotificationAction
import net.evvotec.sip.domain.repository.settings.ISystemSettingsRepository
import net.evvotec.sip.ui.fragments.chats.ChatFragment
import net.evvotec.sip.ui.mvp.model.applink.AppLink
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.views.main.IMainActivityView
import net.evvotec.sip.ui.service.IShortcutConfigurator
import net.evvotec.sip.utils.extensions.toSingleDeferred
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sip.utils.rx.RxSchedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.logger
import net.evvotec.sipdata.utils.phone.PhoneUtils
import net.evvotec.sipdata.utils.TextUtil
import rx.Completable
import rx.android.schedulers.AndroidSchedulers

/**
 * Calls on viewState go through the Moxy view-state proxy, not directly to the activity.
 */
@InjectViewState
class MainActivityPresenter(component: MainComponent?) : BasePresenter<IMainActivityView>() {

    @Inject
    lateinit var countryCodeInteractor: ICountryCodeInteractor

    @Inject
    lateinit var callerIdInteractor: ICallerIdInteractor

    @Inject
    lateinit var huntGroupsInteractor: IHuntGroupsInteractor

    @Inject
    lateinit var mainInteractor: IMainInteractor

    @Inject
    lateinit var e911PortalInteractor: E911PortalInteractor

    @Inject
    lateinit var contactCenterInteractor: IContactCenterInteractor

    @Inject
    lateinit var teleAgentInteractor: ITeleAgentInteractor

    @Inject
    lateinit var notificationsDataMapper: NotificationsDataMapper

    @Inject
    lateinit var meetingIntentParser: MeetingIntentParser

    @Inject
    lateinit var globalStorage: IGlobalStorage

    @Inject
    lateinit var analyticsParametersStorage: AnalyticsParametersStorageHelper

    @Inject
    lateinit var accessibilityAnalyticsHelper: AccessibilityAnalyticsHelper

    @Inject
    lateinit var sipAnalyticsHelper: SipAnalyticsHelper

    @Inject
    lateinit var featureCheckerInteractor: FeatureCheckerInteractor

    @Inject
    lateinit var shortcutConfigurator: IShortcutConfigurator

    @Inject
    lateinit var systemSettingsRepository: ISystemSettingsRepository

    /**
     * Declared before the init block, so this delegate is already set up when init logs through
     * it.
     */
    private val logger: ILogger by logger(
        AppSoftwareLevel.UI.Presenter,
        AppFeature.User.Main
    )

    /**
     * Maps a link to the tag of the screen to show. A null link and AppLink.Call.New both fall
     * back to the interactor's default tag. For example, BackByMissed("123") yields
     * "CallHistoryFragment". Because the when is used as an expression, it must cover every
     * AppLink subtype, so a new subtype will not compile until it is added here.
     */
    fun getFragmentTag(link: net.evvotec.sip.ui.mvp.model.applink.AppLink?): String {
        if (link != null) {
            return when (link) {
                is AppLink.Call.BackByMessage,
                is AppLink.Messages -> "MessagingFragment"
                is AppLink.Call.BackByMissed,
                is AppLink.CallHistory -> "CallHistoryFragment"
                is AppLink.Call.BackByVoiceEmail,
                is AppLink.VoiceEmails -> "VoicemailFragment"
                is AppLink.Call.New -> return mainInteractor.getDefaultFragmentTag()
                is AppLink.Chat.Jid,
                is AppLink.Chat.Sms -> ChatFragment.TAG
                is AppLink.Meetings -> "MeetingsFragment"
            }
        }
        return mainInteractor.getDefaultFragmentTag()
    }

    init {
        logger.debug("[MainActivityPresenter]")
        // isInjected is set only when a component was supplied; with null, nothing is injected.
        component?.inject(this)?.also { isInjected = true }
    }

    //Deep links
    fun parseAppLink(intent: Intent): AppLink? {
        // A dial deep link wins first: a URI with host "dial" and query number=555 becomes
        // Call.New("555"). If the host differs or there is no number parameter, the notification
        // extras are tried instead.
        val data = intent.data
        var appLink: AppLink? = data
            ?.takeIf { it.host == "dial" }
            ?.getQueryParameter("number")
            ?.let { AppLink.Call.New(it) }

        if (appLink == null) {
            val notificationData = getNotificationData(intent)

            // FRAGMENT_CHAT prefers the chat JID and falls back to an SMS chat by phone number.
            // Call-back actions whose data has no phone number yield null, as do unlisted actions.
            appLink = if (notificationData == null) null else when (notificationData.action) {
                NotificationAction.FRAGMENT_CHAT ->
                    getChatJid(notificationData)?.let { AppLink.Chat.Jid(it) }
                        ?: getPhoneNumber(notificationData)?.let { AppLink.Chat.Sms(it) }
                NotificationAction.START_CALL_BY_MESSAGE ->
                    getPhoneNumber(notificationData)?.let { AppLink.Call.BackByMessage(it) }
                NotificationAction.FRAGMENT_MESSAGES -> AppLink.Messages
                NotificationAction.START_CALL_BY_VOICEMAIL ->
                    getPhoneNumber(notificationData)?.let { AppLink.Call.BackByVoiceEmail(it) }
                NotificationAction.FRAGMENT_VOICEMAILS -> AppLink.VoiceEmails
                NotificationAction.START_CALL_BY_MISSED_CALL ->
                    getPhoneNumber(notificationData)?.let { AppLink.Call.BackByMissed(it) }
                NotificationAction.FRAGMENT_CALLS_HISTORY -> AppLink.CallHistory
                else -> null
            }
        }

        // A meeting intent targeting home or join overrides any link found above, including a dial
        // link.
        val meetingNavigationTarget = meetingIntentParser.parseIntent(intent)?.target
        return if (meetingNavigationTarget?.isHomeOrJoin() == true) AppLink.Meetings else appLink
    }

    override fun detachView(view: IMainActivityView) {
        super.detachView(view)
        logger.debug("[MainActivityPresenter.detachView]")
    }

    /**
     * Runs on the first view attach only, so these one-time checks and analytics events are not
     * repeated when the activity is recreated.
     */
    override fun onFirstViewAttach() {
        logger.info("[MainActivityPresenter.onFirstViewAttach] Don't keep activities enabled = ${systemSettingsRepository.isDontKeepActivitiesEnabled()}")

        // The result is switched to the main thread before viewState is touched. A false result or
        // an error shows nothing.
        addSubscription(
            mainInteractor.isUpgradeRequired()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ upgradeRequired ->
                    if (upgradeRequired) {
                        viewState.showUpgradeRequiredDialog()
                    }
                }, { error -> logger.e(error) })
        )
        mainInteractor.onMainViewAttached()
        mainInteractor.initMainView()

        // Call blocking is only switched on here, never off. A disabled flag or a failed lookup
        // leaves it unchanged and only logs the error.
        addDisposable(
            featureCheckerInteractor.featuresRepository
                .isFeatureEnabled("features.voice.callBlockingForAndroid")
                .toSingleDeferred()
                .observeOn(Rx3AndroidSchedulers.mainThread())
                .subscribe({ enabled ->
                    if (enabled) {
                        mainInteractor.enableCallBlocking()
                    }
                }, { error ->
                    logger.error(error, "Failed to obtain features.voice.callBlockingForAndroid status")
                })
        )

        // Shortcuts are configured synchronously. The two streams that follow are subscribed only
        // for their side effects: their values are discarded and only errors are logged.
        shortcutConfigurator.configure()
        addSubscription(
            mainInteractor.prepareMainScreen()
                .subscribe({}, { error ->
                    logger.e(error)
                })
        )
        addDisposable(callerIdInteractor.getCallerId().subscribe({}, { error -> logger.e(error) }))

        // Both helpers run their work on the RxJava 3 io scheduler and do not block this method.
        requestHuntGroups()
        checkTeleAgentAvailability()

        // ACC_ENABLED is logged only when the accessibility manager reports itself enabled. Next
        // comes one ACC_ENABLED_SERVICES event per enabled service that has a non-null id.
        val helper = accessibilityAnalyticsHelper
        val analytics = helper.analytics
        if (helper.accessibilityManager.isEnabled) {
            analytics.logEvent(Event.Builder(EventNames.ACC_ENABLED).build(), null)
        }
        helper.accessibilityManager
            .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)
            .filter { it.id != null }
            .forEach { info ->
                val builder = Event.Builder(EventNames.ACC_ENABLED_SERVICES)
                builder.putParam(ParamNames.SERVICE_ID, info.id)
                builder.putParam(
                    ParamNames.FEEDBACK_TYPES,
                    AccessibilityServiceInfo.feedbackTypeToString(info.feedbackType)
                )
                // Optional parameters are left out when null. Package names use joinToString's
                // default separator, so ["a","b"] is sent as "a, b".
                info.packageNames?.let { builder.putParam(ParamNames.PACKAGE_NAMES, it.joinToString()) }
                info.description?.let { builder.putParam(ParamNames.DESCRIPTION, it) }
                analytics.logEvent(builder.build(), null)
            }
        if (helper.captioningManager.isEnabled) {
            analytics.logEvent(Event.Builder(EventNames.ACC_CLOSED_CAPTIONING_ENABLED).build(), null)
        }
        // Each call passes a settings key and the event to log it under. The helper method used
        // decides the table and type: Secure flag, Secure int, System flag or System float.
        helper.sendSecureFlagEnabled("high_text_contrast_enabled", EventNames.ACC_HIGH_CONTRAST_FONTS_ENABLED)
        helper.sendSecureFlagEnabled("accessibility_display_inversion_enabled", EventNames.ACC_INVERT_COLOR_ENABLED)
        helper.sendSecureFlagEnabled("accessibility_display_daltonizer_enabled", EventNames.ACC_COLOR_CORRECTION_ENABLED)
        helper.sendSecureIntSetting("long_press_timeout", EventNames.ACC_LONG_TOUCH_DELAY)
        helper.sendSecureIntSetting("tap_duration_threshold", EventNames.ACC_TAP_DURATION)
        helper.sendSystemFlagEnabled("assistant_menu", EventNames.ACC_ASSISTANT_MENU)
        helper.sendSystemFlagEnabled("master_mono", EventNames.ACC_MONO_AUDIO_ENABLED)
        helper.sendSystemFloatSetting("font_scale", EventNames.ACC_FONT_SCALE)
        helper.sendSystemFloatSetting("master_balance", EventNames.ACC_SOUND_BALANCE)
    }

    /**
     * Subscribes to the interactor's start and stop streams together. The stop stream is
     * subscribed on the io scheduler and the start stream is observed on the main thread; both
     * only log errors.
     */
    fun onActivityStarted() {
        addSubscription(
            mainInteractor.onActivityStarted()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { error ->
                    logger.e(error)
                })
        )

        addSubscription(
            mainInteractor.onActivityStop()
                .subscribeOn(RxSchedulers.ioScheduler())
                .subscribe({}, { error ->
                    logger.e(error)
                })
        )

        // The map step has a side effect. Each enabled emission starts a separate update
        // subscription, yet the feature state is passed downstream unchanged.
        addSubscription(
            e911PortalInteractor.observeEmergencyPortalFeatureState()
                .map {
                    if (it.isEnabled) {
                        val interactor = e911PortalInteractor
                        // Device info is only sent when a client instance is present
                        val update = if (TextUtil.isNotEmpty(interactor.settingsStorage.getClientId())) {
                            interactor.clientInstanceRepository
                                .updateSettingsClientInstance(interactor.getDeviceInfoUpdate())
                                .subscribeOn(RxSchedulers.ioScheduler())
                        } else {
                            // With no client ID, an already completed Completable keeps the
                            // subscription below uniform, and nothing is sent.
                            Completable.complete()
                        }
                        addSubscription(update.subscribe({}, { error -> logger.e(error) }))
                    }
                    it
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { featureState ->
                        val auto911EnabledToExporterRequestSent =
                            e911PortalInteractor.e911Storage.isAuto911EnabledToExporterRequestSent()

                        // The sent flag is stored before the dialog is shown. Later enabled
                        // emissions then skip the dialog for as long as storage keeps the flag.
                        if (featureState.isEnabled && !auto911EnabledToExporterRequestSent) {
                            e911PortalInteractor.e911Storage.setAuto911EnabledToExporterRequestSent()

                            // The dialog text depends on whether the native dialer is tried first
                            // for the country setup.
                            val messageRes = if (countryCodeInteractor.isNativeDialerFirst()) {
                                R.string.bottom_sheet_emergency_service_native_dialer_first_description
                            } else {
                                R.string.bottom_sheet_emergency_service_description
                            }

                            viewState.showEmergencyServiceDialog(messageRes, featureState.openMethod)
                        }
                    }, { error -> logger.e(error) }
                )
        )
    }

    /**
     * Call links go through callNumber, so each one is checked for validity. Voicemail links reset
     * the unread voicemail count to 0, and the call-back variant also dials. History, Messages,
     * Meetings and null need no action here; getFragmentTag chooses their screen.
     */
    fun handleAppLink(link: AppLink?) {
        when (link) {
            is AppLink.Call.New -> callNumber(link.number)
            is AppLink.Call.BackByMissed -> callNumber(link.number)
            is AppLink.CallHistory -> return
            is AppLink.Messages -> return
            is AppLink.VoiceEmails -> {
                globalStorage.setUnreadVoicemailsCount(0)
            }
            is AppLink.Call.BackByVoiceEmail -> {
                globalStorage.setUnreadVoicemailsCount(0)
                callNumber(link.number)
            }
            is AppLink.Call.BackByMessage -> callNumber(link.number)
            is AppLink.Chat.Sms -> {
                // An SMS link passes the raw number to the view. onOpenSmsChat is the path that
                // first resolves a number to a chat JID.
                viewState.openSmsChat(link.number)
            }
            is AppLink.Chat.Jid -> {
                viewState.showChat(link.jid)
            }
            is AppLink.Meetings -> Unit
            null -> Unit
        }
    }

    /**
     * A number that PhoneUtils.isValid accepts goes to the view's call handler. Otherwise a
     * CALL_NOT_AVAILABLE outgoing-call error is sent to analytics and the invalid-number message
     * is shown.
     */
    fun callNumber(number: String?) {
        if (PhoneUtils.isValid(number)) {
            viewState.notifyIncomingCall(number)
        } else {
            sipAnalyticsHelper.sendCallOutgoingError(ParamValues.CALL_NOT_AVAILABLE)
            viewState.showInvalidPhoneMessage()
        }
    }

    /** Each resume of the main screen (after the consent check); only logged here. */
    fun onViewResumed() {
        logger.debug("[MainActivityPresenter.onViewResumed]")
    }

    /** A screen RouterActivity asked for while this one was already open (dial pad, chats chooser). */
    fun checkPendingActions() {
        // The tag is read and then cleared, so it is shown once. With no pending tag the method
        // returns without touching the view.
        val tag = globalStorage.getPendingFragmentTag() ?: return
        globalStorage.setPendingFragmentTag(null)
        viewState.showScreen(tag)
    }

    /**
     * Resolves the number to a chat JID through the interactor, then shows that chat on the main
     * thread. On error, only a log entry is made.
     */
    fun onOpenSmsChat(number: String?) {
        addSubscription(
            mainInteractor.openSmsChat(number)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { chatJid: String -> viewState.showChat(chatJid) },
                    { error -> logger.e(error) }
                )
        )
    }

    fun trackIntentSource(intent: Intent?) {
        // A notification action is checked first, by substring, so any action containing
        // "notification_action" counts. A null intent or any other action stores nothing.
        when {
            intent?.action?.contains("notification_action") == true -> {
                analyticsParametersStorage.store(ParamValues.NOTIFICATION)
            }
            intent?.action == Intent.ACTION_SEND -> {
                analyticsParametersStorage.store(ParamValues.EXTERNAL_APP)
            }
        }
    }

    /**
     * Loads hunt groups on the io scheduler and keeps only the disposable. The result is not used
     * here.
     */
    private fun requestHuntGroups() {
        huntGroupsInteractor.getHuntGroups()
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .subscribe({}, { error ->
                logger.e(error)
            })
            .apply(::addDisposable)
    }

    /**
     * Both calls are subscribed independently on the io scheduler, so the session logout and the
     * contact-center status request are not ordered relative to each other.
     */
    private fun checkTeleAgentAvailability() {
        teleAgentInteractor.logoutSessionIfNeeded()
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .subscribe({}, { t -> logger.e(t) })
            .apply(::addDisposable)

        contactCenterInteractor.getContactCenterStatus()
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .subscribe({}, { t ->
                logger.e(t)
            }).apply(::addDisposable)
    }
}
