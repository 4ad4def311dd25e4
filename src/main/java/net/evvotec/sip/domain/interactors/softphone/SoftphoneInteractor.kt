package net.evvotec.sip.domain.interactors.softphone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import androidx.work.WorkManager
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import java.util.function.Consumer
import net.evvotec.sip.broadcast.BaseBroadcastReceiver
import net.evvotec.sip.data.datasource.sip.SoftphoneServiceWorker
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.di.application.user.UserSessionManager
import net.evvotec.sip.domain.analytics.SipAnalyticsHelper
import net.evvotec.sip.domain.analytics.call.ICallAnalyticsHelper
import net.evvotec.sip.domain.interactors.call.ISIPInfoCallback
import net.evvotec.sip.domain.model.call.CallCreationInfo
import net.evvotec.sip.domain.model.call.CallInfo
import net.evvotec.sip.domain.model.call.CallThroughInfo
import net.evvotec.sip.domain.model.call.mapper.CallsDataMapper
import net.evvotec.sip.domain.model.configuration.ConfigurationNotFoundException
import net.evvotec.sip.domain.model.configuration.SipConfiguration
import net.evvotec.sip.domain.model.sip.SipTransportType
import net.evvotec.sip.domain.model.softphone.ConnectionState
import net.evvotec.sip.domain.model.softphone.SipConnectionState
import net.evvotec.sip.domain.repository.app.IAppStateRepository
import net.evvotec.sip.domain.repository.auth.IAccountRepository
import net.evvotec.sip.domain.repository.configuration.IConfigurationRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.domain.repository.notifications.INotificationsRepository
import net.evvotec.sip.service.CallState
import net.evvotec.sip.service.CallStatistics
import net.evvotec.sip.sip.SipManager
import net.evvotec.sip.utils.CallSoundManager
import net.evvotec.sip.utils.extensions.isAccessDenied
import net.evvotec.sip.utils.extensions.isUnauthorized
import net.evvotec.sip.utils.extensions.isUnsubscribedOrNull
import net.evvotec.sip.utils.extensions.startServiceCompat
import net.evvotec.sip.utils.extensions.toRxJava1Single
import net.evvotec.sip.utils.extensions.unsubscribeQuietly
import net.evvotec.sip.utils.rx.DefaultCompletableSubscriber
import net.evvotec.sip.utils.rx.RxSchedulers
import net.evvotec.sip.workers.FcmRegistrationWorker
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory
import rx.Completable
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Domain side of the softphone. It routes call commands to a SoftphoneServiceWorker, tracks
 * per-call statistics and reacts to SIP connection changes. Commands sent before setDispatchers or
 * after resetState are dropped with a warning, because there is no worker then.
 */
class SoftphoneInteractor(
    private val context: Context,
    private val globalStorage: IGlobalStorage,
    private val contactRepository: IContactRepository,
    private val configurationRepository: IConfigurationRepository,
    private val callsDataMapper: CallsDataMapper,
    private val accountRepository: IAccountRepository,
    private val softphoneStateManager: net.evvotec.sip.domain.interactors.softphone.ISoftphoneStateManager,
    private val userSessionManager: UserSessionManager,
    private val notificationsRepository: INotificationsRepository,
    private val appConfigRepository: IAppConfigRepository,
    private val sipAnalyticsHelper: SipAnalyticsHelper,
    private val callAnalyticsHelper: ICallAnalyticsHelper,
    private val appStateRepository: IAppStateRepository,
    private val workManager: WorkManager,
    private val networkRepository: INetworkRepository
) : ISoftphoneInteractor, net.evvotec.sip.domain.interactors.softphone.ISoftphoneStateManager.ICallback {
    private var sipCallback: SipManager.ICallback? = null
    private var serviceCallback: ISoftphoneInteractor.IServiceCallback? = null
    private var requestSubscription: Subscription? = null
    private var timeoutSubscription: Subscription? = null
    private var softphoneServiceWorker: SoftphoneServiceWorker? = null
    private var sipSettingsUpdateRequired = false
    private val callStatisticsById = SparseArray<CallStatistics>()
    @JvmField
    val logger: Logger = LoggerFactory.getLogger(AppSoftwareLevel.Domain, AppFeature.User.Calls)
    private val lock = Any()

    override fun getCurrentUserId(): Single<*> =
        contactRepository.getCurrentUserDelegate().requestUserIdentity().toRxJava1Single()

    override fun restoreState(bundle: Bundle?) {
        logger.debug("$bundle", null)

        // Without dispatchers there is nobody to report to, so the bundle is dropped.
        if (sipCallback == null) {
            return
        }

        // Settled CONNECTED hands the bundle to the worker. A pending move toward CONNECTED fails
        // with 5. Otherwise the failure code is 1 when the network is available and 2 when it is
        // not, and the calls are cleared.
        val sipConnectionState = softphoneStateManager.sipConnectionState

        when {
            !sipConnectionState.isPending && sipConnectionState.state == ConnectionState.CONNECTED -> {
                runOnWorker(
                    SoftphoneWorkerBundleAction(
                        0,
                        bundle
                    )
                )
            }

            sipConnectionState.isPending &&
                    sipConnectionState.targetState == ConnectionState.CONNECTED -> {
                sipCallback!!.onErrorCode(5)
                clearCalls()
            }

            networkRepository.isNetworkAvailable() -> {
                sipCallback!!.onErrorCode(1)
                clearCalls()
            }

            else -> {
                sipCallback!!.onErrorCode(2)
                clearCalls()
            }
        }
    }

    override fun startCall(state: CallState?, info: CallCreationInfo?) {
        logger.trace("[SoftphoneInteractor.notifyNewIncomingCall]")

        val intent: Intent? = callsDataMapper.createServiceIntent(context)?.apply {
            action = "net.evvotec.sip.call.incoming"
            putExtras(CallsDataMapper.toExtras(CallsDataMapper.toCallData(state), info))
        }

        context.startServiceCompat(intent, appConfigRepository)
    }

    override fun setDispatchers(
        sipDispatcher: SoftphoneDispatcher,
        serviceDispatcher: SoftphoneDispatcher
    ) {
        logger.trace("[SoftphoneInteractor.initSip]")
        // The worker is created once and reused across calls. It is launched only if not already
        // running, and the dispatchers are replaced every time.
        if (softphoneServiceWorker == null) {
            softphoneServiceWorker = SoftphoneServiceWorker(
                context,
                userSessionManager,
                networkRepository,
                sipAnalyticsHelper,
                callAnalyticsHelper
            )
        }
        val worker = softphoneServiceWorker!!
        if (!worker.isAlive) {
            worker.launch(sipDispatcher)
        }

        softphoneStateManager.addCallback(this)
        sipCallback = sipDispatcher
        serviceCallback = serviceDispatcher
    }

    /**
     * The record is created on first request and cached by id. Its Wi-Fi and availability flags
     * are a snapshot taken at that moment.
     */
    override fun getCallStatistics(callId: Int): CallStatistics {
        synchronized(callStatisticsById) {
            callStatisticsById.get(callId)?.let { return it }

            val currentNetworkStatus = networkRepository.networkStatus
            return CallStatistics(
                callId.toLong(),
                currentNetworkStatus.isWiFiConnection,
                networkRepository.isNetworkAvailable()
            ).apply { callStatisticsById.append(callId, this) }
        }
    }

    override fun resetState() {
        logger.info("Deinit sip", null)

        timeoutSubscription?.let { timeoutSubscription?.unsubscribe() }
        timeoutSubscription = null

        // The service is stopped before the callbacks are cleared and the worker quits. After
        // this, runOnWorker does nothing until setDispatchers runs again.
        val intent =
            callsDataMapper.createServiceIntent(context).apply { action = "net.evvotec.sip.call.action.force_stop" }

        context.stopService(intent)
        softphoneStateManager.connect()
        serviceCallback = null
        sipCallback = null
        softphoneServiceWorker?.let {
            it.quit()
            softphoneServiceWorker = null
        }
    }

    override fun getStateObservable(): Observable<SipConnectionState> {
        return softphoneStateManager.connectionStateChanges
    }

    override fun onErrorCode(errorCode: Int) {
        logger.trace("[SoftphoneInteractor.unregister]")
        if (softphoneStateManager.connectionStatus > 0) {
            CallSoundManager.playSound(2)
        }

        // If a config request was still running, registration never completed, so cancelling it is
        // enough. Otherwise the worker has to unregister.
        if (isActive()) {
            logger.info(
                "It wasn't completely registered. Subscription was cancelled.",
                null
            )
            softphoneStateManager.onUnregistered()
        } else {
            logger.info("Registration was started. Unregister in worker.", null)
            runOnWorker(SoftphoneWorkerCallAction(errorCode, 0))
        }
    }

    /**
     * This has a side effect: it cancels a config request that is still running. It returns true
     * only when this call did the cancelling, and false when there was no request or it had
     * already finished.
     */
    override fun isActive(): Boolean {
        requestSubscription?.let { request ->
            if (!request.isUnsubscribed) {
                request.unsubscribe()
                return true
            }
        }
        return false
    }

    override fun startService() {
        BaseBroadcastReceiver.sendBroadcast(
            context,
            Intent("net.evvotec.sip.broadcast.action_need_to_show_dialog")
        )
    }

    fun startConnectionTimeout(timeout: Long, isReInitRequired: Boolean) {
        logger.debug(
            "timeout: $timeout; isReInitRequired: $isReInitRequired",
            null
        )
        // Any earlier timer is always cancelled first, so at most one is pending. A timeout of 0
        // or less leaves none, but setSipEnabled still runs.
        timeoutSubscription.unsubscribeQuietly()

        if (timeout > 0) {
            timeoutSubscription = Completable.timer(
                timeout,
                TimeUnit.MILLISECONDS,
                Schedulers.computation()
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The grace period is over: from now on a background app may disconnect.
                    timeoutSubscription = null
                    if (appStateRepository.getAppVisibility().isInBackground()) disconnect()
                },
                SipConfigurationHandler(this, 3)::handle
            )
        }
        softphoneStateManager.setSipEnabled(isReInitRequired)
    }

    override fun onReady() {
        logger.trace("[SoftphoneInteractor.register]")
        // onReady, onAuthError2 and onDisconnected share requestSubscription. Each cancels the
        // previous request, so only one config fetch is in flight.
        requestSubscription.unsubscribeQuietly()
        // Remote config is used when the feature is enabled; otherwise the feature-flag source is
        // used. Results are delivered on the main thread.
        val fetchRemoteConfigOrDefault: Single<SipConfiguration?> =
            if (configurationRepository.isFeatureEnabled()) {
                configurationRepository.fetchRemoteConfig() as Single<SipConfiguration?>
            } else {
                configurationRepository.fetchFeatureFlags() as Single<SipConfiguration?>
            }
        requestSubscription = fetchRemoteConfigOrDefault
            .onErrorResumeNext { t -> resolveConfigurationError(this, t) as Single<SipConfiguration?> }
            .map(SipConfigurationHandler(this, 5))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                SipConfigurationHandler(this, 6)::handle,
                SoftphoneStateErrorHandler(softphoneStateManager, 1)
            )
    }

    override fun onRegistrationChanged(isWifi: Boolean, isMobile: Boolean) {
        synchronized(
            callStatisticsById,
            {
                // Every record counts each change once, and then exactly one of wifi, mobile or
                // offline. Wi-Fi wins when both flags are true.
                for (i in 0 until callStatisticsById.size()) {
                    callStatisticsById.valueAt(i)?.apply {
                        networkChangeCount += 1
                        when {
                            isWifi -> wifiCount += 1
                            isMobile -> mobileCount += 1
                            else -> offlineCount += 1
                        }
                    }
                }
            }
        )
    }

    override fun onSipStateChanged(connectionState: SipConnectionState) {
        logger.info(
            "Connection state changed: ${connectionState.state}",
            null
        )
        val state = connectionState.state
        // Only react once the target state is reached and no transition is pending
        if (state == connectionState.targetState && !connectionState.isPending) {
            when (state) {
                ConnectionState.DISCONNECTED -> {
                    CallSoundManager.stopAllSounds()

                    // In the background with no reconnect timer pending, stopping the service
                    // takes priority over a pending settings update, and the flag stays set.
                    if (appStateRepository.getAppVisibility()
                            .isInBackground() && timeoutSubscription.isUnsubscribedOrNull()
                    ) {
                        serviceCallback?.stop()
                    } else if (sipSettingsUpdateRequired) {
                        // The flag is cleared before reconnecting, so the reconnect's own later
                        // DISCONNECTED cannot loop back here. A timeout of 0 starts no timer and
                        // only calls setSipEnabled(true).
                        sipSettingsUpdateRequired = false
                        startConnectionTimeout(0L, true)
                    }
                }
                ConnectionState.CONNECTED -> {
                    FcmRegistrationWorker.schedule(workManager)
                }
                else -> Unit
            }
        }
    }

    override fun onError(e: Throwable) {
        if (e.isUnauthorized() || e.isAccessDenied()) {
            logger.error(e, "Unauthorized or PbxDisabledError received", null)
            notificationsRepository.dismissCallNotification()
            // serviceCallback is read before resetState runs, and also() returns that earlier
            // value. So onAuthError still reaches the old callback even though resetState has set
            // the field to null.
            serviceCallback.also { resetState() }?.onAuthError()
        }
    }

    override fun updateCallState(callId: Int, callStateId: Int) {
        runOnWorker(SoftphoneWorkerConferenceAction(callId, callStateId, 1))
    }

    override fun removeCall(callId: Int) {
        runOnWorker(SoftphoneWorkerCallAction(callId, 1))
    }

    override fun handleCallInfo(callInfo: CallInfo?) {
        callInfo ?: return
        // Declines the call for all of the user's devices: the worker rejects it globally (603).
        val data = Bundle().apply {
            putInt("call_id", callInfo.id)
            putString("caller_name", callInfo.callerName)
            putString("callee", callInfo.callee)
        }
        runOnWorker(Consumer { worker -> worker.sendBundleCommand(11, data) })
    }

    override fun getConnectionState(): SipConnectionState {
        return softphoneStateManager.sipConnectionState
    }

    override fun disconnect() {
        logger.trace("[SoftphoneInteractor.disconnect]")
        // While a connection timer is pending, disconnect requests are ignored.
        if (timeoutSubscription.isUnsubscribedOrNull()) {
            if (softphoneStateManager
                    .sipConnectionState
                    .state != ConnectionState.DISCONNECTED
            ) {
                softphoneStateManager.disconnect()
            } else {
                if (appStateRepository.getAppVisibility()
                        .isInBackground() && timeoutSubscription.isUnsubscribedOrNull()
                ) {
                    serviceCallback?.stop()
                }
            }
        }
    }

    override fun acceptCall(callId: Int) {
        runOnWorker(SoftphoneWorkerCallAction(callId, 4))
    }

    override fun transferCall(callId: Int, callStateId: Int) {
        runOnWorker(SoftphoneWorkerConferenceAction(callId, callStateId, 2))
    }

    override fun setCallStatus(callId: Int, callStateId: Int) {
        runOnWorker(
            SoftphoneWorkerConferenceAction(
                callId,
                callStateId,
                0
            )
        )
    }

    override fun setCallAddress(callId: Int, address: String) {
        runOnWorker(
            SoftphoneWorkerDtmfTransferAction(
                callId,
                address,
                1
            )
        )
    }

    override fun setReconnectDelay(delay: Long) {
        startConnectionTimeout(delay, false)
    }

    override fun setCallFlag(callId: Int, flag: Boolean) {
        runOnWorker(SoftphoneWorkerMuteAction(callId, flag))
    }

    override fun setCallFlags(
        callId: Int,
        requireUpdateSipSettings: Boolean,
        dropCalls: Boolean
    ) {
        logger.debug(
            "requireUpdateSipSettings:$requireUpdateSipSettings\ndropCalls:$dropCalls",
            null
        )
        if (requireUpdateSipSettings) configurationRepository.resetConfiguration()
        // This is set even when requireUpdateSipSettings is false. The next settled DISCONNECTED
        // then reconnects through onSipStateChanged.
        sipSettingsUpdateRequired = true
        softphoneStateManager.apply {
            if (dropCalls) onSipErrorCode(callId)
            disconnect()
        }
    }

    /**
     * This drains the table. Each record is returned at most once and then dropped, and records
     * whose callId is -1 are discarded without being returned.
     */
    override fun getCalls(): ArrayList<CallStatistics> {
        val specificCalls = arrayListOf<CallStatistics>()
        synchronized(
            callStatisticsById,
            {
                for (i in 0 until callStatisticsById.size()) {
                    callStatisticsById.valueAt(i)?.let { call ->
                        if (call.callId != -1L) {
                            specificCalls.add(call)
                        }
                    }
                }
                callStatisticsById.clear()
            }
        )
        return specificCalls
    }

    override fun setCalls(calls: ArrayList<CallState?>?) {
        // Counts the calls in states 0, 3, 4 or 5. Null entries and a null list count as 0.
        val isActiveCall = calls?.filter {
            it?.run {
                state == 0 ||
                    state == 3 ||
                    state == 4 ||
                    state == 5
            } ?: false
        }?.size ?: 0

        if (isActiveCall > 0) {
            logger.debug("Clear connection timeout timer, because we have active calls.", null)
            timeoutSubscription.unsubscribeQuietly()
        }
        // The end time is stamped only when no such call remains and the connection status is
        // above 0.
        if (isActiveCall == 0 && softphoneStateManager.connectionStatus > 0) {
            globalStorage.setLastCallEndTime(System.currentTimeMillis())
        }
        softphoneStateManager.onCallState(isActiveCall)
        calls?.forEach { call ->
            call ?: return@forEach
            val callStatistics = getCallStatistics(call.callId)
            callStatistics.sipCallId = call.sipCallId
            callStatistics.ciscoGuid = call.ciscoGuid

            // Sticky flag: once a call has been seen in state 0 or 5, it stays active.
            callStatistics.isActive = callStatistics.isActive ||
                call.state == 0 ||
                call.state == 5

            when {
                call.state == 0 -> {
                    // -1 means unset. Only the first state-0 update records the start, and only
                    // the first state-1 update records the end.
                    if (callStatistics.startTimeMillis == -1L) {
                        callStatistics.startTimeMillis = System.currentTimeMillis()
                    }
                }
                call.state == 1 -> {
                    if (callStatistics.endTimeMillis == -1L) {
                        callStatistics.endTimeMillis = System.currentTimeMillis()
                    }
                }
            }
        }
    }

    override fun clearCalls() {
        runOnWorker(SoftphoneWorkerSimpleAction(0))
    }

    override fun onDisconnected() {
        logger.trace("[SoftphoneInteractor.updateLocalPortInSipConfiguration]")
        with(requestSubscription) { unsubscribeQuietly() }
        requestSubscription = configurationRepository
            .fetchConfiguration()
            .onErrorResumeNext { t -> resolveConfigurationError(this, t) as Single<Unit> }
            .map(SipConfigurationHandler(this, 8))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                SipConfigurationHandler(this, 9)::handle,
                SoftphoneStateErrorHandler(softphoneStateManager, 2)
            )
    }

    override fun onAuthError2() {
        logger.trace("[SoftphoneInteractor.reinit]")
        with(requestSubscription) { unsubscribeQuietly() }
        val fetchRemoteConfigOrDefault: Single<SipConfiguration?> =
            if (configurationRepository.isFeatureEnabled()) {
                configurationRepository.fetchRemoteConfig() as Single<SipConfiguration?>
            } else {
                configurationRepository.fetchFeatureFlags() as Single<SipConfiguration?>
            }
        requestSubscription = fetchRemoteConfigOrDefault
            .onErrorResumeNext { t -> resolveConfigurationError(this, t) as Single<SipConfiguration?> }
            .map(SipConfigurationHandler(this, 1))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                SipConfigurationHandler(this, 2)::handle,
                SoftphoneStateErrorHandler(softphoneStateManager, 0)
            )
    }

    override fun holdCall(callId: Int) {
        runOnWorker(SoftphoneWorkerCallAction(callId, 3))
    }

    override fun endCall(callId: Int) {
        runOnWorker(SoftphoneWorkerCallAction(callId, 2))
    }

    override fun declineCall(callId: Int) {
        val sipConnectionState = softphoneStateManager.sipConnectionState
        val isConnectedOnPrimaryAccount = sipConnectionState.run {
            !isPending && state == ConnectionState.CONNECTED
        }
        val isConnectedOnSecondaryAccount = sipConnectionState.run {
            isPending && targetState == ConnectionState.CONNECTED
        }

        when {
            // Only a non-negative callId on a settled connection reaches the worker. -4 is
            // reported like a pending connection.
            isConnectedOnPrimaryAccount && callId >= 0 -> {
                runOnWorker(
                    SoftphoneWorkerCallAction(
                        callId,
                        2
                    )
                )
            }
            isConnectedOnSecondaryAccount || callId == -4 -> {
                sipCallback!!.onErrorCode(5)
                clearCalls()
            }
            else -> {
                sipCallback!!.onErrorCode(7)
                clearCalls()
            }
        }
    }

    fun sendSipSettings(
        sipSettings: SipConfiguration,
        requireUpdate: Boolean
    ) {
        runOnWorker(
            SoftphoneWorkerBundleAction(
                1,
                Bundle().apply {
                    // The settings travel as Serializable extras under these two keys.
                    putSerializable("net.evvotec.sip.service.EXTRA_SIP_SETTINGS", sipSettings)
                    putSerializable("net.evvotec.sip.service.EXTRA_REINIT_REQUIRED", requireUpdate)
                }
            )
        )
    }

    override fun unregister() {
        runOnWorker(
            SoftphoneWorkerSimpleAction(
                1
            )
        )
    }

    override fun sendCallThrough(
        info: CallThroughInfo,
        callback: ISIPInfoCallback
    ) {
        runOnWorker(Consumer { worker -> worker.sendCallThrough(info, callback) })
    }

    /**
     * A null worker means this ran before setDispatchers or after resetState. The action is then
     * skipped, not queued.
     */
    fun runOnWorker(action: Consumer<in SoftphoneServiceWorker>) {
        val softphoneServiceWorker = this.softphoneServiceWorker
        if (softphoneServiceWorker != null) {
            action.accept(softphoneServiceWorker)
        } else {
            logger.warn(
                "SoftphoneServiceWorker is null, maybe it was removed on deinit, then skip action",
                null
            )
        }
    }

    override fun isCallActive(callId: Int): Boolean {
        // Falls back to false when there is no worker.
        var isActive = false
        softphoneServiceWorker?.let {
            isActive = it.controller.sipManager.isCallActive(callId)
        } ?: kotlin.run {
            logger.warn(
                "SoftphoneServiceWorker is null, " +
                    "maybe it was removed on deinit, " +
                    "then skip action and return fallback value.",
                null
            )
        }
        return isActive
    }

    override fun onConnected() {
        configurationRepository.clearConfiguration()
    }

    companion object {
        @JvmStatic
        fun resolveConfigurationError(interactor: SoftphoneInteractor, t: Throwable): Single<*> {
            // Only a missing configuration falls back to fetchSettings. Every other error is
            // passed on unchanged.
            return if (t is ConfigurationNotFoundException) {
                interactor.configurationRepository.fetchSettings()
            } else {
                Single.error<Any>(t)
            }
        }

        @JvmStatic
        fun applyTransportSettings(interactor: SoftphoneInteractor, configuration: SipConfiguration) {
            with(configuration) {
                // The stored transport always overwrites the configuration's transport, even when
                // it is null.
                val transportType = interactor.globalStorage.getSipTransportType()
                transport = transportType
                val tls = SipTransportType.TLS

                // TLS is used when TLS is stored. With nothing stored, it is used when forced or
                // when defaultTransport is exactly "TLS". Any other stored transport gets TLS only
                // when forced.
                useTls = when {
                    transportType == tls -> {
                        if (isTlsForced) {
                            true
                        } else {
                            true
                        }
                    }

                    transportType == null -> {
                        val defTransport = defaultTransport == "TLS"
                        if (isTlsForced) {
                            true
                        } else {
                            defTransport
                        }
                    }

                    isTlsForced -> {
                        true
                    }

                    else -> false
                }
            }
        }
    }
}
