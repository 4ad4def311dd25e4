/*
 * Drives the main screen from interactor and repository streams and from navigation events. With a
 * component, onFirstViewAttach registers a connection-state callback and subscribes to SMS
 * availability, profile, contact loading, unread chats, missed calls, silent mode and feature
 * flags. Each result goes to a handler object built with this presenter, and onDestroy unregisters
 * the callback. onViewStarted subscribes to voicemail info again and re-checks the warning bars
 * and silent mode. processNavigation tracks the current section, sets the floating button for it,
 * clears missed calls on call history and may offer the app rating.
 */
package net.evvotec.sip.ui.mvp.presenters.main

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as Rx3AndroidSchedulers
import javax.inject.Inject
import net.evvotec.sip.data.model.messaging.db.UnreadCounterUpdate
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.interactors.apprating.IAppRatingInteractor
import net.evvotec.sip.domain.interactors.call.IConnectionStateService
import net.evvotec.sip.domain.interactors.chatshistory.IChatsHistoryInteractor
import net.evvotec.sip.domain.interactors.features.ChatFeaturesHelper
import net.evvotec.sip.domain.interactors.features.IFeatureCheckerInteractor
import net.evvotec.sip.domain.interactors.main.IContactsPagerInteractor
import net.evvotec.sip.domain.model.call.mapper.CallsDataMapper
import net.evvotec.sip.domain.model.contact.ProfileData
import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeEvent
import net.evvotec.sip.domain.model.voicemail.VoicemailsServiceInfo
import net.evvotec.sip.domain.repository.call.ICallHistoryRepository
import net.evvotec.sip.domain.repository.settings.silentmode.ISilentModeRepository
import net.evvotec.sip.ui.component.widgets.floatingbutton.FloatingActionButtonMode
import net.evvotec.sip.ui.mvp.model.main.MainSections
import net.evvotec.sip.ui.mvp.model.presence.BatteryOptimizationsBarContent
import net.evvotec.sip.ui.mvp.model.presence.NotificationDisabledBarContent
import net.evvotec.sip.ui.mvp.model.presence.ScheduledSilentBarContent
import net.evvotec.sip.ui.mvp.model.presence.SimpleSilentBarContent
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.views.main.IMainView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.logger
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The main screen: its sections (tabs), their badges, the floating button, the bars above the
 * sections (silent mode, status, battery optimizations, disabled notifications) and the app rating.
 */
@InjectViewState
class MainFragmentPresenter(component: MainComponent?) : BasePresenter<IMainView>() {

    /** What a click on a bar above the sections does. */
    enum class TopBarClickAction {
        /**
         * onTopBarClick does nothing for this action, for bars whose click should have no effect.
         */
        NO_ACTION,
        CLEAR_STATUS,
        OPEN_SILENT_MODE_SETTINGS,
        OPEN_BATTERY_OPTIMIZATIONS,
        OPEN_NOTIFICATIONS_SETTINGS,
        OPEN_CALL_PERMISSIONS
    }

    /**
     * These lateinit fields are set only when a component is injected in init. Code that reads
     * them checks isReady or isInjected first.
     */
    @Inject
    lateinit var mainSections: MainSections

    @Inject
    lateinit var contactsPagerInteractor: IContactsPagerInteractor

    @Inject
    lateinit var silentModeRepository: ISilentModeRepository

    @Inject
    lateinit var featureCheckerInteractor: IFeatureCheckerInteractor

    @Inject
    lateinit var chatsHistoryInteractor: IChatsHistoryInteractor

    @Inject
    lateinit var callHistoryRepository: ICallHistoryRepository

    @Inject
    lateinit var connectionStateService: IConnectionStateService

    @Inject
    lateinit var callsDataMapper: CallsDataMapper

    @Inject
    lateinit var appRatingInteractor: IAppRatingInteractor

    val logger: ILogger by logger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Main)

    /**
     * isChatCreationAvailable and isGroupMmsAvailableForCreation read chat feature state from this
     * helper.
     */
    val chatFeatures = ChatFeaturesHelper()

    /**
     * processNavigation pushes a tag only when the section changes, so repeated taps on one
     * section are recorded once.
     */
    val navigationHistory = NavigationHistory()

    /** False when no component was given; the lateinit fields are then unset. */
    var isReady: Boolean = false

    /**
     * Either this flag or the chat feature being enabled is enough to allow chat creation.
     */
    var isChatAvailable: Boolean = false

    /**
     * While true, checkAppRating never shows the rating dialog.
     */
    var hasActiveCalls: Boolean = false

    var isMeetingDisconnected: Boolean = false

    /**
     * This stays null until the first navigation; getFloatingButtonMode(null) gives DIAL_PAD,
     * which is the mode set on first attach.
     */
    private var currentSectionTag: String? = null

    /**
     * Kept so that each onViewStarted can end the previous voicemail stream before starting a new
     * one; without it, every start would add another.
     */
    private var voicemailsSubscription: Subscription? = null

    /**
     * The same instance must be registered and unregistered, so it is created once per presenter.
     */
    private val callServiceCallback = MainFragmentPresenterCallServiceCallback(this)

    /**
     * This is called as a function returning the section tags where the rating dialog is never
     * offered.
     */
    private val appRatingNotAllowedTabs = MainFragmentPresenterAppRatingNotAllowedTabs

    init {
        // isInjected and isReady are set together; with a null component both stay false.
        component?.inject(this)?.also {
            isInjected = true
            isReady = true
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (!isReady) return
        // This is paired with the unregister call in onDestroy, which uses the same isReady check.
        connectionStateService.registerCallback(callServiceCallback)

        val onChatsAvailable = MainFragmentPresenterOnFirstViewAttach2(this)
        val onChatsAvailableError = MainFragmentPresenterOnFirstViewAttach1(this)
        // The RxJava 1 streams go through addSubscription and the rx.android scheduler. The RxJava
        // 3 streams below use addDisposable and the Rx3 scheduler alias.
        addSubscription(
            contactsPagerInteractor.observeSmsEnabled()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onChatsAvailable(it as Boolean) }, { onChatsAvailableError(it as Throwable) })
        )

        val onProfile = MainFragmentPresenterOnFirstViewAttach4(this)
        val onProfileError = MainFragmentPresenterOnFirstViewAttach3(this)
        addSubscription(
            contactsPagerInteractor.observeContacts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onProfile(it as ProfileData) }, { onProfileError(it as Throwable) })
        )

        val onJid = MainFragmentPresenterOnFirstViewAttach6(this)
        val onJidError = MainFragmentPresenterOnFirstViewAttach5(this)
        addSubscription(
            contactsPagerInteractor.loadContacts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onJid(it as String?) }, { onJidError(it as Throwable) })
        )

        // The messaging badge counts the unread chats; company SMS chats among them change its shape.
        val onUnreadCounter = MainFragmentPresenterOnFirstViewAttach8(this)
        val onUnreadCounterError = MainFragmentPresenterOnFirstViewAttach7(this)
        val onUnreadCompanySms = MainFragmentPresenterOnFirstViewAttach10(this)
        val onUnreadCompanySmsError = MainFragmentPresenterOnFirstViewAttach9(this)
        val unreadChats = chatsHistoryInteractor.observeUnreadChats()
            .observeOn(Rx3AndroidSchedulers.mainThread())
        // The count is the size of the emitted unread-chats list; for example, a list of 4 gives a
        // counter of 4.
        addDisposable(
            unreadChats.subscribe(
                { onUnreadCounter(UnreadCounterUpdate(it.size, null)) },
                { onUnreadCounterError(it) }
            )
        )
        // This is true when at least one chat is both company SMS and unread. Of three unread
        // chats with one company SMS, the result is true.
        addDisposable(
            unreadChats.subscribe(
                { chats -> onUnreadCompanySms(chats.any { it.isCompanySms() && it.isUnread() }) },
                { onUnreadCompanySmsError(it) }
            )
        )

        val onMissedCalls = MainFragmentPresenterOnFirstViewAttach12(this)
        val onMissedCallsError = MainFragmentPresenterOnFirstViewAttach11(this)
        addDisposable(
            callHistoryRepository.queryMissedCallsCount()
                .observeOn(Rx3AndroidSchedulers.mainThread())
                .subscribe({ onMissedCalls(it) }, { onMissedCallsError(it) })
        )

        // A new consumer wraps each emission, and the second handler receives errors.
        addDisposable(
            silentModeRepository.observeSilentMode()
                .observeOn(Rx3AndroidSchedulers.mainThread())
                .subscribe(
                    { MainFragmentPresenterSilentModeConsumer1(this).accept(it) },
                    MainFragmentPresenterSilentModeConsumer2(this)
                )
        )

        // Feature streams start after the data streams. The floating button is set for
        // currentSectionTag, which is still null on first attach.
        updateChatFeatures()
        getMeetingsFeature()
        viewState.setFloatingButtonMode(getFloatingButtonMode(currentSectionTag))
    }

    private fun updateChatFeatures() {
        val onFeature = MainFragmentPresenterUpdateChatFeatures2(this)
        val onError = MainFragmentPresenterUpdateChatFeatures1(this)
        addSubscription(
            featureCheckerInteractor.observeChatFeature()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onFeature(it) }, { onError(it) })
        )
    }

    private fun getMeetingsFeature() {
        val onFeature = MainFragmentPresenterGetMeetingsFeature2(this)
        val onError = MainFragmentPresenterGetMeetingsFeature1(this)
        addSubscription(
            featureCheckerInteractor.observeFeatures()
                .map { Feature.findFeatureByName("features.meetings", it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onFeature(it) }, { onError(it) })
        )
    }

    /** Called each time the screen starts: the voicemail badge, the warning bars and presence. */
    fun onViewStarted() {
        if (!isReady) return
        val onInfo = MainFragmentPresenterOnViewDisplayed2(this)
        val onError = MainFragmentPresenterOnViewDisplayed1(this)
        // On the first start there is no earlier subscription, so the safe call skips.
        voicemailsSubscription?.unsubscribe()
        val subscription = contactsPagerInteractor.observeVoicemailsServiceInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onInfo(it as VoicemailsServiceInfo) }, { onError(it as Throwable) })
        voicemailsSubscription = subscription
        addSubscription(subscription)
        // The settings may have changed while the screen was stopped, so the warning bars are
        // checked again here.
        onPermissionsUpdated()
        // The current silent mode is read directly, so the bar is right before the silent-mode
        // stream emits again.
        showSilentModeEvent(silentModeRepository.currentSilentModeEvent)
    }

    fun getSectionId(tag: String?): Int {
        val position = mainSections.getPositionForTag(tag)
        // A negative position, such as one for an unknown or null tag, falls back to the first
        // section.
        return if (position < 0) 0 else position
    }

    fun processNavigation(itemId: Int, title: CharSequence) {
        val tag = mainSections.getTagForPosition(itemId)
        // Tags are compared, not item ids, so the check holds as long as the id maps to the same
        // tag.
        if (tag == currentSectionTag) {
            // A second tap on the shown section refreshes its list.
            viewState.refreshContentFragment(itemId)
            return
        }
        currentSectionTag = tag
        navigationHistory.push(tag)
        viewState.showContentFragment(itemId)
        viewState.updateFragmentTitle(title)
        viewState.setFloatingButtonMode(getFloatingButtonMode(tag))
        viewState.invalidateMenu()
        // The missed-calls counter is cleared on entering call history. isReady guards the
        // lateinit repository.
        if (tag == "CallHistoryFragment" && isReady) {
            callHistoryRepository.resetMissedCallsCount()
        }
        // Only a real section change reaches the rating check; a second tap returned above.
        checkAppRating(tag)
    }

    private fun checkAppRating(tag: String) {
        // The dialog is skipped without injection, during active calls and on excluded tabs.
        if (!isReady || hasActiveCalls || appRatingNotAllowedTabs().contains(tag)) return
        if (appRatingInteractor.isRatingNeeded()) {
            // The prompt is recorded before the dialog shows, so a later check sees it was shown.
            appRatingInteractor.onRatingShown()
            viewState.showAppRatingDialog()
        }
    }

    /**
     * For example, MessagingFragment gives CHAT_CREATION only while chat creation is available,
     * MeetingsFragment gives NONE, and any other tag, null included, gives DIAL_PAD.
     */
    private fun getFloatingButtonMode(tag: String?): FloatingActionButtonMode = when (tag) {
        "MessagingFragment" ->
            if (isChatCreationAvailable()) FloatingActionButtonMode.CHAT_CREATION else FloatingActionButtonMode.NONE
        "MeetingsFragment" -> FloatingActionButtonMode.NONE
        else -> FloatingActionButtonMode.DIAL_PAD
    }

    fun updateChatsTabVisibility() {
        // Only the messaging section's button depends on chat availability, so the other sections
        // keep their mode; the menu is refreshed in every case.
        if (currentSectionTag == "MessagingFragment") {
            viewState.setFloatingButtonMode(getFloatingButtonMode(currentSectionTag))
        }
        viewState.invalidateMenu()
    }

    fun isChatCreationAvailable(): Boolean = isChatAvailable || chatFeatures.isChatEnabled()

    fun isGroupMmsAvailableForCreation(): Boolean = chatFeatures.isEnabled("features.chat.messaging.groupMms")

    fun onProfileClick() {
        viewState.openProfile()
    }

    fun onTopBarClick(action: TopBarClickAction) {
        when (action) {
            // Without injection this click does nothing. Once updatePresence completes, the view
            // asks for presence again, and errors are logged through handleError.
            TopBarClickAction.CLEAR_STATUS -> if (isReady) {
                addSubscription(
                    contactsPagerInteractor.updatePresence()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ viewState.requestPresence() }, { handleError(this, it) })
                )
            }
            TopBarClickAction.OPEN_SILENT_MODE_SETTINGS -> viewState.openSilentModeSettings()
            TopBarClickAction.OPEN_BATTERY_OPTIMIZATIONS ->
                viewState.openBatteryOptimizationsDialog(contactsPagerInteractor.getSystemSettingValue())
            TopBarClickAction.OPEN_NOTIFICATIONS_SETTINGS ->
                viewState.openNotificationsDisabledDialog(contactsPagerInteractor.getSystemSettingValue())
            TopBarClickAction.OPEN_CALL_PERMISSIONS ->
                viewState.openCallPermissionsDisabledDialog(contactsPagerInteractor.getSystemSettingValue())
            TopBarClickAction.NO_ACTION -> Unit
        }
    }

    /** Re-checks the notification and battery settings the warning bars show. */
    fun onPermissionsUpdated() {
        if (!isReady) return
        if (contactsPagerInteractor.isNotificationsEnabled()) {
            viewState.hideNotificationsDisabledBar()
        } else {
            viewState.showTopBar(NotificationDisabledBarContent(), TopBarClickAction.OPEN_NOTIFICATIONS_SETTINGS)
        }
        // The battery bar is hidden when isPowerSaveMode returns true and shown otherwise.
        if (contactsPagerInteractor.isPowerSaveMode()) {
            viewState.hideBatteryOptimizationsBar()
        } else {
            viewState.showTopBar(BatteryOptimizationsBarContent(), TopBarClickAction.OPEN_BATTERY_OPTIMIZATIONS)
        }
    }

    fun refreshPresenceState() {
        viewState.requestPresence()
    }

    fun onSilentModeEvent(event: SilentModeEvent) {
        showSilentModeEvent(event)
        // Presence shows DND while silent mode is on, so it is asked again.
        viewState.requestPresence()
    }

    fun showSilentModeEvent(event: SilentModeEvent?) {
        // A scheduled event shows its end timestamp. Simple silent mode shows a plain bar, and Off
        // or null hides it.
        when (event) {
            is SilentModeEvent.Scheduled -> viewState.showTopBar(
                ScheduledSilentBarContent(event.endTimestamp),
                TopBarClickAction.OPEN_SILENT_MODE_SETTINGS
            )
            SilentModeEvent.Simple ->
                viewState.showTopBar(SimpleSilentBarContent(), TopBarClickAction.OPEN_SILENT_MODE_SETTINGS)
            SilentModeEvent.Off, null -> viewState.hideModeBar()
        }
    }

    fun onVoicemailsInfoUpdated(info: VoicemailsServiceInfo) {
        updateVoicemailsServiceInfo(info)
    }

    fun updateVoicemailsServiceInfo(info: VoicemailsServiceInfo) {
        val voicemailsSectionIndex = mainSections.getPositionForTag("VoicemailFragment")
        // A count of 0 or below hides the badge; a count of 3 shows 3 on the voicemail section's
        // position.
        if (info.unreadCount > 0) {
            viewState.showCounterBadge(voicemailsSectionIndex, info.unreadCount)
        } else {
            viewState.hideCounterBadge(voicemailsSectionIndex)
        }
    }

    /** A chat opened over the messaging section takes the whole screen. */
    fun setMessagingVisibility(isChatVisible: Boolean) {
        setNestedScreenVisible(isChatVisible)
    }

    /** A meeting screen opened over the meetings section takes the whole screen. */
    fun setMeetingsVisibility(isMeetingVisible: Boolean) {
        setNestedScreenVisible(isMeetingVisible)
    }

    private fun setNestedScreenVisible(isVisible: Boolean) {
        if (isVisible) {
            viewState.hideNavigationAndTopBars()
            viewState.hideFloatingActionButton()
        } else {
            viewState.showNavigationAndTopBars()
            viewState.showFloatingActionButton()
        }
        // The toolbar is always the opposite of the nested screen, so leaving a chat or meeting
        // shows it again.
        viewState.setToolbarVisible(!isVisible)
    }

    override fun onDestroy() {
        // Without injection, the callback was never registered and connectionStateService is
        // unset.
        if (isReady) {
            connectionStateService.unregisterCallback(callServiceCallback)
        }
        super.onDestroy()
    }

    companion object {
        /**
         * JvmStatic lets Java code call it as a static method. It logs the throwable with a null
         * message.
         */
        @JvmStatic
        fun handleError(presenter: MainFragmentPresenter, throwable: Throwable) {
            presenter.logger.error(throwable, null)
        }
    }
}
