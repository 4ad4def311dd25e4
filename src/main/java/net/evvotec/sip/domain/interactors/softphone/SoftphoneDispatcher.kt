/*
 * Routes app-facing softphone commands and SIP-side events through one object backed by an
 * ISoftphoneInteractor. Most commands first make sure of a one-time setup, which hands this object
 * to the interactor on the main thread, and then delegate. Events such as call-list changes,
 * statistics, errors and incoming calls go out to the service callbacks, which are kept in a set
 * guarded by its own lock. The latest call list is cached so that late registrants can get it.
 * stop clears the setup flag, so the next command sets things up again. While calls are counted,
 * music playback is paused once by broadcast, and after calls end a rating check may start the
 * service.
 */
package net.evvotec.sip.domain.interactors.softphone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import net.evvotec.sip.domain.interactors.call.ICallRatingInteractor
import net.evvotec.sip.domain.interactors.call.ISIPInfoCallback
import net.evvotec.sip.domain.interactors.call.ISoftphoneController
import net.evvotec.sip.domain.interactors.call.ISoftphoneService
import net.evvotec.sip.domain.interactors.call.ISoftphoneServiceCallback
import net.evvotec.sip.domain.model.call.CallCreationInfo
import net.evvotec.sip.domain.model.call.CallInfo
import net.evvotec.sip.domain.model.call.CallThroughInfo
import net.evvotec.sip.domain.model.call.mapper.CallsDataMapper
import net.evvotec.sip.domain.model.gcm.IncomingCallFcmData
import net.evvotec.sip.domain.model.sip.CallStats
import net.evvotec.sip.domain.model.softphone.ConnectionState
import net.evvotec.sip.domain.model.softphone.SipConnectionState
import net.evvotec.sip.domain.repository.app.IAppStateRepository
import net.evvotec.sip.domain.repository.notifications.INotificationsRepository
import net.evvotec.sip.service.AnswerState
import net.evvotec.sip.service.CallQuality
import net.evvotec.sip.service.CallState
import net.evvotec.sip.sip.SipManager
import net.evvotec.sip.utils.extensions.unsubscribeQuietly
import net.evvotec.sip.utils.ui.runOnMainThread
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * One instance serves all four interfaces, and setup passes this same instance for both arguments
 * of setDispatchers.
 */
class SoftphoneDispatcher(
    val context: Context,
    val softphoneInteractor: ISoftphoneInteractor,
    val notificationsRepository: INotificationsRepository,
    val callsDataMapper: CallsDataMapper,
    val callRatingInteractor: ICallRatingInteractor,
    val appStateRepository: IAppStateRepository
) : ISoftphoneController,
    ISoftphoneService,
    SipManager.ICallback,
    ISoftphoneInteractor.IServiceCallback {

    internal val logger by lazyLogger(AppSoftwareLevel.Service, AppFeature.User.Calls)
    /**
     * Set before setup runs and cleared by stop; both setup paths share it, so only the first call
     * to initSip or initSipThenConnect does any work until stop.
     */
    private val sipInitialized = AtomicBoolean(false)
    /**
     * Every access synchronizes on the set itself; as a HashSet, it keeps a single entry when the
     * same callback is registered twice.
     */
    private val serviceCallbacks = HashSet<ISoftphoneServiceCallback>()
    /**
     * Kept so that dial starts at most one live getCurrentUserId subscription at a time; stop
     * cancels it.
     */
    private var credentialsSubscription: Subscription? = null
    /**
     * True once a pause broadcast has been sent for the current stretch of calls, so the broadcast
     * goes out only once until the counted calls drop to zero.
     */
    private var musicPaused = false
    /** The last call list, for a callback that registers while calls go on (a call screen opened then). */
    @Volatile private var calls = ArrayList<CallState>()

    fun initSip() {
        // compareAndSet lets exactly one caller run the setup; a concurrent caller that loses
        // returns at once, possibly before setDispatchers has run on the main thread.
        if (sipInitialized.compareAndSet(false, true)) {
            runSipInitOnMainThread {
                softphoneInteractor.setDispatchers(this, this)
            }
        }
    }

    private fun initSipThenConnect() {
        if (sipInitialized.compareAndSet(false, true)) {
            runSipInitOnMainThread {
                softphoneInteractor.setDispatchers(this, this)
                softphoneInteractor.setReconnectDelay(0)
            }
        }
    }

    // Runs the action on the main thread and blocks the caller until it has finished.
    private fun runSipInitOnMainThread(action: () -> Unit) {
        logger.info("Starting SIP initialization...")
        // On the main thread the action runs inline, because posting it and then awaiting the
        // latch would block the very thread that must run the posted action.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            action.invoke()
        } else {
            val latch = CountDownLatch(1)
            Handler(Looper.getMainLooper()).post {
                action.invoke()
                latch.countDown()
            }
            // Blocks the calling background thread until the main looper has run the action.
            latch.await()
        }
        logger.info("SIP initialized")
    }

    override fun stop() {
        // Acts only when setup has happened, and clears the flag so that the next command runs
        // setDispatchers again.
        if (sipInitialized.compareAndSet(true, false)) {
            credentialsSubscription.unsubscribeQuietly()
            softphoneInteractor.resetState()
        }
    }

    override fun registerCallback(cb: ISoftphoneServiceCallback) {
        initSipThenConnect()
        synchronized(serviceCallbacks) {
            serviceCallbacks.add(cb)
        }
        // Replays the cached list outside the lock, so a call screen that registers mid-call sees
        // the current calls; an empty list is not sent.
        calls.takeIf { it.isNotEmpty() }?.let(cb::onCallsUpdated)
    }

    override fun unregisterCallback(cb: ISoftphoneServiceCallback) {
        synchronized(serviceCallbacks) {
            serviceCallbacks.remove(cb)
        }
    }

    override fun connect() {
        initSipThenConnect()
        // Repeated here because initSipThenConnect does nothing once setup is done, including when
        // initSip ran first, so the delay would otherwise not be reset.
        softphoneInteractor.setReconnectDelay(0)
    }

    override fun disconnect() {
        // Uses initSip, not initSipThenConnect, so a first setup here leaves the reconnect delay
        // untouched before disconnecting.
        initSip()
        softphoneInteractor.disconnect()
    }

    override fun observeConnectionState(): Observable<SipConnectionState> {
        return softphoneInteractor.getStateObservable()
    }

    override fun getConnectionState(): SipConnectionState {
        return softphoneInteractor.connectionState
    }

    override fun addCall(callInfo: CallInfo) {
        initSipThenConnect()
        softphoneInteractor.handleCallInfo(callInfo)
    }

    override fun setMuted(callId: Int, muted: Boolean) {
        softphoneInteractor.setCallFlag(callId, muted)
    }

    override fun hangUpCall(callId: Int) {
        initSipThenConnect()
        softphoneInteractor.endCall(callId)
    }

    override fun holdCall(callId: Int) {
        initSipThenConnect()
        softphoneInteractor.holdCall(callId)
    }

    override fun answerCall(callId: Int) {
        initSipThenConnect()
        softphoneInteractor.acceptCall(callId)
    }

    override fun switchCall(callId: Int) {
        initSipThenConnect()
        softphoneInteractor.holdCall(callId)
    }

    override fun removeCall(callId: Int) {
        initSipThenConnect()
        softphoneInteractor.removeCall(callId)
    }

    override fun clearCalls() {
        initSipThenConnect()
        softphoneInteractor.clearCalls()
    }

    // the softphone's drop-conference command (SoftphoneWorkerSimpleAction 1: command 13)
    override fun dropConference() {
        initSipThenConnect()
        softphoneInteractor.unregister()
    }

    override fun setCallQuality(callId: Int, state: Int) {
        initSipThenConnect()
        softphoneInteractor.transferCall(callId, state)
    }

    override fun updateCallState(callId: Int, state: Int) {
        initSipThenConnect()
        softphoneInteractor.updateCallState(callId, state)
    }

    override fun setCallProgress(callId: Int, status: Int) {
        initSipThenConnect()
        softphoneInteractor.setCallStatus(callId, status)
    }

    override fun isCallActive(callId: Int): Boolean {
        return softphoneInteractor.isCallActive(callId)
    }

    override fun reportCallError(sessionId: Int, callAddress: String) {
        initSipThenConnect()
        softphoneInteractor.setCallAddress(sessionId, callAddress)
    }

    override fun updateState(callId: Int, connectionStatus: Boolean, audioStatus: Boolean) {
        initSip()
        softphoneInteractor.setCallFlags(callId, connectionStatus, audioStatus)
        softphoneInteractor.setReconnectDelay(0)
    }

    override fun reconnect() {
        initSip()
        softphoneInteractor.setReconnectDelay(0)
    }

    override fun getState(): Int {
        val sipConnectionState = getConnectionState()
        logger.debug("[mSipConnectionState: $sipConnectionState]")
        // Returns 2 when the (only, primary) route is connected, and 0 otherwise.
        return if (sipConnectionState.state == ConnectionState.CONNECTED) {
            2
        } else {
            0
        }
    }

    override fun dial(callToNumber: String, dtmfCode: String) {
        initSipThenConnect()
        val subscription = credentialsSubscription
        // A new subscription starts only when none exists or the last one has ended; both success
        // and error results are ignored.
        if (subscription == null || subscription.isUnsubscribed) {
            val single1 = softphoneInteractor.getCurrentUserId()
                .observeOn(AndroidSchedulers.mainThread())
            credentialsSubscription = single1.subscribe({ }, { })
        }
        // The call target and DTMF code reach the interactor through restoreState in a Bundle
        // keyed by these strings.
        val data = Bundle()
        data.putString("net.evvotec.sip.service.EXTRA_CALL_ADDRESS", callToNumber)
        data.putString("net.evvotec.sip.service.EXTRA_CALL_DTMF_CODE", dtmfCode)
        softphoneInteractor.restoreState(data)
    }

    override fun ensureSipInitialized() = initSipThenConnect()

    override fun sendCallThroughRequest(info: CallThroughInfo, callback: ISIPInfoCallback) {
        softphoneInteractor.sendCallThrough(info, callback)
    }

    override fun onStatisticsUpdate(sessionId: Int, audioQID: Int, callStats: CallStats) {
        logger.verbose("[SoftphoneDispatcher.onStatisticsUpdate]")
        var quality = CallQuality.NOT_READY
        var isAudio = false
        // A negative session id skips the statistics lookup, so callbacks receive NOT_READY with
        // isAudio false.
        if (sessionId >= 0) {
            val callStatistics = softphoneInteractor.getCallStatistics(sessionId)
            callStatistics.updateStats(audioQID, callStats)
            val MOS = callStats.mos
            // With a MOS value: 4.2 gives HIGH, 3.5 gives MEDIUM, 2.0 gives LOW, and 0 or below
            // gives UNACCEPTABLE. Without one, quality stays NOT_READY.
            // The SDK's MOS validity flag travels in CallStats' last field (isVideoConference).
            if (callStats.isVideoConference) {
                // At the boundaries, a MOS of exactly 4 gives HIGH, but exactly 3 gives LOW, since
                // MEDIUM needs more than 3.
                quality = if (MOS >= 4) {
                    CallQuality.HIGH
                } else if (MOS > 3) {
                    CallQuality.MEDIUM
                } else if (MOS > 0) {
                    CallQuality.LOW
                } else {
                    CallQuality.UNACCEPTABLE
                }
            }
            // isAudio is true only when neither stat0Changed nor stat1Changed is set after
            // updateStats.
            isAudio = !callStatistics.stat0Changed && !callStatistics.stat1Changed
        }
        // Callbacks run directly on the reporting thread while the set's lock is held.
        synchronized(serviceCallbacks) {
            for (callback in serviceCallbacks) {
                callback.onCallQualityChanged(quality, isAudio)
            }
        }
    }

    override fun onCallListChanged(activeCalls: ArrayList<CallState>) {
        val activeCount: Int
        val inactiveCount: Int
        val stats = IntArray(2)
        // State 3 counts into stats[0], states 0, 4 and 5 count into stats[1], and any other state
        // is not counted; for example, states [3, 0, 2] give stats [1, 1] and a callCount of 2.
        for (call in activeCalls) {
            when (call.state) {
                0, 4, 5 -> ++stats[1]
                3 -> ++stats[0]
            }
        }
        activeCount = stats[0]
        inactiveCount = stats[1]
        logger.debug("[incoming:$activeCount, active:$inactiveCount]")
        val callCount = activeCount + inactiveCount
        // Cached before notifying, so a callback that registers later gets this list replayed; it
        // is stored even when empty, and an empty list turns replay off.
        calls = activeCalls
        // If every call has an uncounted state, callCount is 0 and musicPaused resets even though
        // the list is not empty.
        if (callCount > 0) {
            if (!musicPaused) {
                val intent = Intent("com.android.music.musicservicecommand")
                intent.putExtra("command", "pause")
                context.sendBroadcast(intent)
                musicPaused = true
            }
        } else {
            musicPaused = false
        }
        synchronized(serviceCallbacks) {
            for (callback in serviceCallbacks) {
                // Each callback gets its own runOnMainThread task, scheduled while the lock is
                // held.
                runOnMainThread { callback.onCallsUpdated(activeCalls) }
            }
        }
        softphoneInteractor.setCalls(activeCalls)
        // When the mapper finds no active calls but the interactor still holds calls, the rating
        // check decides whether to start the service.
        if (callsDataMapper.mapActiveCalls(activeCalls).size == 0) {
            val calls = softphoneInteractor.getCalls()
            if (calls.size > 0) {
                if (callRatingInteractor.shouldShowRatingDialog(calls)) {
                    softphoneInteractor.startService()
                }
            }
        }
    }

    override fun onNewIncomingCall(callState: CallState, activeCalls: ArrayList<CallState>) {
        initSipThenConnect()
        // In the background the call is not started here; the call-list update below runs in both
        // cases.
        if (appStateRepository.getAppVisibility().isForeground()) {
            // A start from the foreground stamps only intentTime, while the push path in
            // onIncomingCall stamps extTime and callbackTime and leaves intentTime at -1.
            val callInfo = CallCreationInfo(
                have180Buffer = true,
                extTime = -1,
                callbackTime = -1,
                intentTime = System.currentTimeMillis()
            )
            softphoneInteractor.startCall(callState, callInfo)
        } else {
            logger.debug("notifyNewIncomingCall skipped, it will be handled by push later: $callState")
        }
        onCallListChanged(activeCalls)
    }

    override fun onIncomingCall(data: IncomingCallFcmData) {
        initSipThenConnect()
        // Sets a reconnect delay of 8000, unlike the 0 that the other paths set.
        softphoneInteractor.setReconnectDelay(8000)
        // Builds a placeholder CallState from the push data with callId -4 and state 3, the state
        // that onCallListChanged counts into stats[0].
        softphoneInteractor.startCall(
            CallState(
                callId = -4,
                isOutgoing = false,
                sipCallId = data.callId,
                address = data.callerNumber,
                phoneNumber = data.callerNumber,
                state = 3,
                answerState = AnswerState.NOT_ANSWERING,
                isEstablished = false,
                startTime = 0L,
                endTime = 0L,
                remoteName = data.callerName,
                callee = data.callee,
                contactName = null,
                nickname = null,
                diversionName = data.transferredFrom,
                diversionNumber = null,
                vendorTag = data.callType,
                vendorCallId = data.pushId,
                alternateName = data.queueName
            ),
            CallCreationInfo(
                have180Buffer = true,
                extTime = System.currentTimeMillis(),
                callbackTime = data.sentTime,
                intentTime = -1
            )
        )
    }

    override fun onAuthError() {
        synchronized(serviceCallbacks) {
            for (callback in serviceCallbacks) {
                // Every registered callback gets status code 6; when no callbacks are registered,
                // the call notification is dismissed instead.
                callback.onStatusCode(6)
            }
            if (serviceCallbacks.isEmpty()) {
                notificationsRepository.dismissCallNotification()
            }
        }
    }

    override fun onErrorCode(errorCode: Int) {
        logger.debug("[errorCode:$errorCode]")
        synchronized(serviceCallbacks) {
            for (callback in serviceCallbacks) {
                // The raw error code is passed on unchanged to each callback.
                callback.onStatusCode(errorCode)
            }
        }
    }

    override fun onSoftphoneError(callId: Int, message: String?) {
        logger.debug("sessionId:${callId}ext:$message")
        synchronized(serviceCallbacks) {
            for (callback in serviceCallbacks) {
                callback.onSoftphoneError(callId, message)
            }
        }
    }

    override fun onSessionEnded(privateId: String?, reason: String?) {
        synchronized(serviceCallbacks) {
            for (callback in serviceCallbacks) {
                // The privateId and reason from the ended session reach callbacks through
                // onIncomingMessage.
                callback.onIncomingMessage(privateId, reason)
            }
        }
    }

}
