/*
 * Forwards SIP stack callbacks to a client listener. Each callback launches a coroutine that looks
 * up the listener only when it runs, then calls the matching method. setListenerRef stores the
 * listener and may move the scope onto the caller's looper. After clear, pending and new events
 * find no listener and do nothing. The reference and the scope are written on the client's thread
 * and read on whichever threads raise events, so both are volatile.
 */
package com.daldevo.usip.sdk.domain.events

import android.os.Handler
import android.os.Looper
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import com.daldevo.usip.sdk.utils.network.TransportIpVersion
import java.lang.ref.WeakReference
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.launch

@Singleton
/*
* Safe wrapper class around SipEventListener.
* Holds the listener weakly and delivers every event to it on its own coroutine scope (on the
* thread that set the listener when that thread has a looper),
* logging errors thrown by the listener instead of propagating them.
* */
class DefaultSipEventListenerSafeHolder(
    dispatcher: CoroutineDispatcher,
    private val logger: SipLogger
) : MutableSipEventListenerSafeHolder {
    /**
     * Written by setListenerRef and clear, and read inside each launched coroutine. A null
     * reference or a collected referent makes delivery a no-op.
     */
    @Volatile
    private var listenerRef: WeakReference<SipEventListener>? = null

    /**
     * SupervisorJob stops one listener exception from cancelling the scope, so later events still
     * launch. The handler then gets that exception and logs it under the listener's class name.
     */
    private fun scopeOn(dispatcher: CoroutineDispatcher) = CoroutineScope(SupervisorJob() + dispatcher + CoroutineName("listener") + CoroutineExceptionHandler { _, throwable ->
        logger.error(ULogType.Sdk, "Client ${SipEventListener::class.simpleName} error", throwable)
    })

    /**
     * Starts on the injected dispatcher. Events raised before any setListenerRef call, or after
     * one made from a thread without a looper, run there.
     */
    @Volatile
    private var scope = scopeOn(dispatcher)

    /**
     * Replaces any earlier listener. A call from a thread without a looper keeps whatever scope is
     * current, even one bound to an earlier caller's looper.
     */
    override fun setListenerRef(listener: SipEventListener) {
        // Only a weak reference is kept, so the client must hold the listener itself, or events
        // are dropped once it is collected.
        listenerRef = WeakReference(listener)
        // A client thread with a looper gets the events on that thread, so they never interleave
        // with the client's own calls into the SDK (a call id returned after its events).
        Looper.myLooper()?.let { scope = scopeOn(Handler(it).asCoroutineDispatcher()) }
    }

    override fun clear() {
        // The scope is left as it is, so events still launch but find no listener; a later
        // setListenerRef restores delivery.
        listenerRef = null
    }

    override fun onInviteRejected(sipMessage: String) {
        // The listener is read when the coroutine runs, not at launch. An event queued before
        // clear is therefore dropped, and one queued before a new setListenerRef reaches the new
        // listener. Every callback below follows this pattern.
        scope.launch { listenerRef?.get()?.onInviteRejected(sipMessage) }
    }

    override fun onInviteAnswered(
        localUri: String?,
        remoteUri: String?,
        mediaInfo: String?,
        sessionId: Int,
        sipMessage: String?,
    ) {
        // Arguments are captured at launch, so the listener sees the values from when the event
        // was raised.
        scope.launch { listenerRef?.get()?.onInviteAnswered(localUri, remoteUri, mediaInfo, sessionId, sipMessage) }
    }

    override fun onReferSuccess(sessionId: Int) {
        scope.launch { listenerRef?.get()?.onReferSuccess(sessionId) }
    }

    override fun onInviteSessionProgress(sessionId: Int, hasSdp: Boolean) {
        scope.launch { listenerRef?.get()?.onInviteSessionProgress(sessionId, hasSdp) }
    }

    override fun onRegisterSuccess(
        transport: TransportIpVersion?,
        reason: String,
        statusCode: Int,
        sipMessage: String,
    ) {
        scope.launch { listenerRef?.get()?.onRegisterSuccess(transport, reason, statusCode, sipMessage) }
    }

    override fun onInviteIncoming(
        sessionId: Int,
        callerDisplayName: String,
        callerUri: String,
        calleeDisplayName: String,
        calleeUri: String,
        sipMessage: String,
    ) {
        scope.launch { listenerRef?.get()?.onInviteIncoming(sessionId, callerDisplayName, callerUri, calleeDisplayName, calleeUri, sipMessage) }
    }

    override fun onReinviteReceived(sessionId: Int, message: String) {
        scope.launch { listenerRef?.get()?.onReinviteReceived(sessionId, message) }
    }

    override fun onUnregisterFailure(statusCode: Int, reason: String, sipMessage: String) {
        scope.launch { listenerRef?.get()?.onUnregisterFailure(statusCode, reason, sipMessage) }
    }

    override fun onInviteRinging(
        sessionId: Int, callerDisplayName: String, callerUri: String, calleeDisplayName: String, calleeUri: String, hasAudio: Boolean,
    ) {
        scope.launch { listenerRef?.get()?.onInviteRinging(sessionId, callerDisplayName, callerUri, calleeDisplayName, calleeUri, hasAudio) }
    }

    override fun onReferRequested(sessionId: Int, error: Int) {
        scope.launch { listenerRef?.get()?.onReferRequested(sessionId, error) }
    }

    override fun onRegisterFailure(
        transport: TransportIpVersion?,
        reason: String,
        statusCode: Int,
        sipMessage: String,
    ) {
        scope.launch { listenerRef?.get()?.onRegisterFailure(transport, reason, statusCode, sipMessage) }
    }

    override fun onInviteConnected(sessionId: Int) {
        // On a looper dispatcher, handler posts run in posting order, so trying, ringing,
        // connected and closed reach the listener in the order they were raised.
        scope.launch { listenerRef?.get()?.onInviteConnected(sessionId) }
    }

    override fun onInviteFailure(sessionId: Int, statusCode: Int, reason: String) {
        scope.launch { listenerRef?.get()?.onInviteFailure(sessionId, statusCode, reason) }
    }

    override fun onInviteClosed(sessionId: Int) {
        scope.launch { listenerRef?.get()?.onInviteClosed(sessionId) }
    }

    override fun onReferAccepted(sessionId: Int) {
        scope.launch { listenerRef?.get()?.onReferAccepted(sessionId) }
    }

    override fun onUnregisterSuccess(statusCode: Int, reason: String, sipMessage: String) {
        scope.launch { listenerRef?.get()?.onUnregisterSuccess(statusCode, reason, sipMessage) }
    }

    override fun onInstantMessageReceived(message: String) {
        scope.launch { listenerRef?.get()?.onInstantMessageReceived(message) }
    }

    override fun onReferFailure(sessionId: Int, statusCode: Int, reason: String) {
        scope.launch { listenerRef?.get()?.onReferFailure(sessionId, statusCode, reason) }
    }

    override fun onInviteTrying(sessionId: Int) {
        scope.launch { listenerRef?.get()?.onInviteTrying(sessionId) }
    }

    override fun onDtmfEvent(sessionId: Int, tone: Int, stringValue: String) {
        scope.launch { listenerRef?.get()?.onDtmfEvent(sessionId, tone, stringValue) }
    }

    override fun onHandleIpChangeSuccess(version: TransportIpVersion?) {
        scope.launch { listenerRef?.get()?.onHandleIpChangeSuccess(version) }
    }

    override fun onHandleIpChangeFailure() {
        // A throw from the listener here is logged by the scope handler and never reaches the
        // caller of this method.
        scope.launch { listenerRef?.get()?.onHandleIpChangeFailure() }
    }
}
