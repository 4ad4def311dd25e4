/*
 * Presenter for the call history screen, which starts page loads through the interactor but
 * receives the entries themselves on a separate observeCallHistory stream. A load request only
 * reports whether more pages exist. The list stream stores the paging cursor, stops the refresh
 * and footer spinners, and marks history read after a user refresh. Page loads are triggered by
 * the first view attach, the user, interactor refresh requests and the end of a call. Sync
 * callbacks only invalidate the list, and each contact row gets its own presence subscription.
 */
package net.evvotec.sip.ui.mvp.presenters.main

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import net.evvotec.sip.broadcast.SyncBroadcastReceiver
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.analytics.AnalyticsParametersStorageHelper
import net.evvotec.sip.domain.interactors.call.IConnectionStateService
import net.evvotec.sip.domain.interactors.call.ISoftphoneServiceCallback
import net.evvotec.sip.domain.interactors.main.ICallHistoryInteractor
import net.evvotec.sip.domain.interactors.settings.IHuntGroupsInteractor
import net.evvotec.sip.domain.model.call.mapper.CallsDataMapper
import net.evvotec.sip.domain.model.callhistory.CallEntry
import net.evvotec.sip.domain.model.callhistory.ContactCallEntry
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.service.CallQuality
import net.evvotec.sip.service.CallState
import net.evvotec.sip.ui.fragments.main.CallHistoryFragment.CallsTab
import net.evvotec.sip.ui.mvp.model.callhistory.UICallHistory
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.contact.mapper.UiContactsDataMapper
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.ui.mvp.model.presence.mapper.UiPresenceDataMapper
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.views.main.ICallHistoryView
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sip.utils.ui.CallingUtils
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

@InjectViewState
class CallHistoryPresenter(component: MainComponent?) : BasePresenter<ICallHistoryView>(),
    SyncBroadcastReceiver.ISyncListener {
    private val logger: ILogger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Main)
    /**
     * These lateinit fields are only set by component.inject in init; with a null component,
     * reading any of them throws UninitializedPropertyAccessException.
     */
    lateinit var callHistoryInteractor: ICallHistoryInteractor
    lateinit var networkRepository: INetworkRepository
    lateinit var contactsDataMapper: UiContactsDataMapper
    lateinit var uiPresenceDataMapper: UiPresenceDataMapper
    lateinit var callingUtils: CallingUtils
    lateinit var analyticsParametersStorageHelper: AnalyticsParametersStorageHelper
    lateinit var huntGroupsInteractor: IHuntGroupsInteractor
    lateinit var connectionStateService: IConnectionStateService
    lateinit var callsDataMapper: CallsDataMapper
    /**
     * Created with this presenter as its listener, so sync events reach onSyncStatusChanged,
     * onSyncIdle and onSyncCompleted.
     */
    private val syncBroadcastReceiver = SyncBroadcastReceiver(this)
    /**
     * Keyed by the row's contact, so a row that is attached again reuses a live subscription
     * instead of opening a second one.
     */
    private val contactPresenceObservers = mutableMapOf<UiContact, Disposable?>()
    /**
     * The single page request in flight; null or disposed means idle, which loadNextPage and the
     * call-end refresh both check before starting another.
     */
    private var historyRequestObserver: Disposable? = null
    private var hasMorePages = false


    /**
     * Set only by a user refresh and consumed by the next non-empty list emission, so background
     * refreshes and the first load never mark history read.
     */
    private var isRefreshPending = false
    /**
     * Read from the interactor after each non-empty list arrives; passing null to
     * requestCallHistory asks for the first page instead.
     */
    private var nextPageToken: String? = null
    /**
     * Null until a non-empty list arrives, and cleared on every refresh; loadNextPage does nothing
     * while it is null.
     */
    private var lastCallEntry: CallEntry? = null
    /**
     * Remembers the first call from the previous callback so the next callback can tell that a
     * call has just ended.
     */
    private var activeCallState: CallState? = null
    private val callServiceCallback: ISoftphoneServiceCallback = object : ISoftphoneServiceCallback {
        override fun onStatusCode(code: Int) {}
        override fun onCallsUpdated(statesOfCalls: List<CallState>) {
            // Example: with one call, the last state is outgoing with startTime 0 and the new list
            // is empty, so no refresh runs; had that call started, the history reloads.
            val callStates = callsDataMapper.toCallStates(statesOfCalls)
            val previousCallState = activeCallState
            // Refresh once the last call is gone, unless it was an outgoing call that never started
            if (callStates.isEmpty() && previousCallState != null &&
                !(previousCallState.isOutgoing && previousCallState.startTime == 0L) &&
                RxExtensions.isDisposedOrNull(historyRequestObserver)) {
                refreshCallHistory(false)
            }
            // Updated after the check, so the check always compares against the state from the
            // previous callback.
            activeCallState = callStates.firstOrNull()
        }

        override fun onIncomingMessage(from: String, body: String) {}
        override fun onCallQualityChanged(quality: CallQuality, isActive: Boolean) {}
        override fun onSoftphoneError(code: Int, message: String) {}
    }

    fun onItemAttached(uiContact: UiContact) {
        val extension = uiContact.jid
        // Rows with no jid or an invalid one get no presence updates.
        if (extension != null && JidUtils.isValidJid(extension) &&
            RxExtensions.isDisposedOrNull(contactPresenceObservers[uiContact])) {
            contactPresenceObservers[uiContact] = callHistoryInteractor.observePresence(
                extension,
                uiContact.presenceKey
            )
                .map<UiPresenceStatus> { presence -> uiPresenceDataMapper.toUiPresenceStatus(presence) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ status -> viewState?.updateContactPresence(uiContact, status) },
                    { logger.error(it) })
                .disposeOnPresenterDestroy()
        }
    }

    fun loadNextPage() {
        // Needs network, no request in flight and a first page already received; it then continues
        // from the stored nextPageToken.
        if (networkRepository.isNetworkAvailable() &&
            RxExtensions.isDisposedOrNull(historyRequestObserver) && !hasMorePages &&
            lastCallEntry != null) {
            viewState.showFooterProgress()
            requestCallHistory(nextPageToken)
        }
    }

    /**
     * Clearing lastCallEntry blocks loadNextPage until the first page has been received again.
     * Only a refresh the user asks for marks the history read; one after a push or a call's end
     * does not.
     */
    fun refreshCallHistory(isUserRefresh: Boolean = true) {
        if (isUserRefresh) isRefreshPending = true
        hasMorePages = false
        // Also resets hasMorePages, and the view shows the refresh spinner until the list stream
        // or the error path hides it.
        lastCallEntry = null
        viewState.setIsRefreshing(true)
        requestCallHistory(null)
    }

    private fun requestCallHistory(pageToken: String?) {
        // Disposing the previous request first keeps at most one page load running; a refresh
        // started mid-page cancels that page.
        RxExtensions.disposeQuietly(historyRequestObserver)
        val observer =
            callHistoryInteractor.loadCallHistory(pageToken)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.hideEmptyHistoryState() }
                .subscribe(
                    { hasMorePages: Boolean -> this.hasMorePages = hasMorePages },
                    { throwable: Throwable ->
                        logger.error(throwable)
                        // On failure no list is emitted, so both spinners are hidden here instead.
                        viewState.setIsRefreshing(false)
                        viewState.hideFooterProgress()
                    }
                )
        historyRequestObserver = observer
    }

    override fun onSyncStatusChanged(syncInProgress: Boolean) {
        // Invalidates the list whether sync started or stopped.
        viewState.invalidateCallHistory()
    }

    override fun onSyncIdle() {}
    override fun onSyncCompleted() {
        viewState.invalidateCallHistory()
    }

    override fun onAttachToView() {
        super.onAttachToView()
        // Unregistering before registering means each attach replaces the callback instead of
        // adding another registration.
        connectionStateService.unregisterCallback(callServiceCallback)
        connectionStateService.registerCallback(callServiceCallback)
    }

    override fun onDestroy() {
        // Removed before the base teardown so no calls-updated callback reaches a destroyed
        // presenter.
        connectionStateService.unregisterCallback(callServiceCallback)
        super.onDestroy()
    }

    override fun onFirstViewAttach() {
        callHistoryInteractor.isHGCallHistoryEnabled()
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { hasQueue: Boolean ->
                    viewState.setCallHistoryTabs(hasQueue)
                    var tab = callHistoryInteractor.getSelectedTab()
                    // Without a hunt-group queue the hunt-group tab is not shown, so a stored
                    // HG_MISSED choice falls back to MISSED and that fallback is saved.
                    if (!hasQueue && tab == CallsTab.HG_MISSED) {
                        tab = CallsTab.MISSED
                        selectTab(tab)
                    }
                    viewState.onCallsTabChanged(tab)
                },
                { logger.error(it) }
            )
            .disposeOnPresenterDestroy()
        // Refreshes requested by the interactor are background ones and never mark history read.
        callHistoryInteractor.observeRefreshRequests()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { refreshCallHistory(false) },
                { logger.error(it) }
            )
            .disposeOnPresenterDestroy()
        callHistoryInteractor.observeCallHistory()
            .observeOn(AndroidSchedulers.mainThread())
            .map { callHistoryItems: List<ContactCallEntry> ->
                val uiCallHistoryItems: MutableList<UICallHistory.CallHistoryItem> = ArrayList(
                    callHistoryItems.size)
                callHistoryItems.forEach { callHistoryItem ->
                    uiCallHistoryItems.add(
                        UICallHistory.CallHistoryItem(
                            callHistoryItem.callEntry,
                            callHistoryItem.contact?.let {
                                contactsDataMapper.toUiContact(it)
                            }
                        )
                    )
                }
                uiCallHistoryItems
            }
            .subscribe(
                { callHistory ->
                    if (callHistory.isNotEmpty()) {
                        val firstCallEntry = callHistory.first().callEntry
                        // The last item anchors paging, and the token is read only after the list
                        // has arrived.
                        lastCallEntry = (callHistory.last() as UICallHistory.CallHistoryItem).callEntry
                        nextPageToken = callHistoryInteractor.getNextPageToken()
                        if (isRefreshPending) {
                            isRefreshPending = false
                            // Reached only after a user refresh and only once a non-empty list has
                            // arrived; an empty result leaves the flag set for the next list.
                            callHistoryInteractor.markCallHistoryRead()
                            callHistoryInteractor.clearMissedCallNotifications()
                        }
                    }
                    // An empty list is still passed on and still stops both spinners.
                    viewState.updateCallHistory(callHistory.toMutableList<Any?>())
                    viewState.setIsRefreshing(false)
                    viewState.hideFooterProgress()
                },
                { logger.error(it) }
            )
            .disposeOnPresenterDestroy()
        // The first page is requested only after all three subscriptions exist, so its result
        // reaches the list subscriber.
        requestCallHistory(null)
    }

    init {
        logger.debug("[CallHistoryPresenter]")
        if (component != null) {
            component.inject(this)
            // Records that injection ran; without a component the presenter stays uninjected.
            isInjected = true
        }
    }

    fun selectTab(tab: CallsTab) {
        // Saved through the interactor, which onFirstViewAttach reads back as the starting tab.
        callHistoryInteractor.setSelectedTab(tab)
    }
}
