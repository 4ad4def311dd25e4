/*
 * Maps each INVITE session state reported for a call onto listener callbacks, using two shared id
 * sets to suppress repeats. DISCONNECTED consults connected to decide whether a failure is
 * reported, then drops both marks and removes the call, so a later call reusing the id starts
 * fresh. clear empties both sets.
 */
package com.daldevo.usip.sdk.domain.events.call

import com.daldevo.usip.sdk.data.datasource.repository.CallRepository
import com.daldevo.usip.sdk.domain.events.EventHandler
import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder
import com.daldevo.usip.sdk.domain.model.UCallStateParam
import com.daldevo.usip.sdk.utils.MethodRunner
import com.daldevo.usip.sdk.utils.extractGuid
import com.daldevo.usip.sdk.utils.getRemoteName
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import org.pjsip.pjsua2.pjsip_inv_state

/**
 * Turns the INVITE session states of a call into the listener's invite events, and drops the call
 * from the repository once it is disconnected.
 */
internal class CallStateEventHandler(
    private val dispatcher: CoroutineDispatcher,
    private val methodRunner: MethodRunner,
    private val callRepository: CallRepository,
    private val listener: SipEventListenerSafeHolder,
    private val logger: SipLogger
) : EventHandler {
    /** Calls already announced (incoming) or connected, so each event is reported once. */
    private val announced = ConcurrentHashMap.newKeySet<Int>()
    /**
     * add returning false is the duplicate test, and remove returning true later means the call
     * was connected.
     */
    private val connected = ConcurrentHashMap.newKeySet<Int>()

    override fun handleEvent(eventData: Any) {
        val param = eventData as? UCallStateParam
            ?: throw IllegalStateException("Unsupported event data type ${eventData::class.java.simpleName}")
        val call = param.call
        val info = call.info
        val id = info.id
        val message = param.param.e.body.rxMsg.rdata.wholeMsg
        val incoming = info.role == ROLE_CALLEE
        logger.d(ULogType.SdkFeature.Call, "Call $id state ${info.stateText} (${info.lastStatusCode})")
        when (info.state) {
            // Reported on every CALLING update; this branch has no duplicate guard.
            pjsip_inv_state.PJSIP_INV_STATE_CALLING -> listener.onInviteTrying(id)
            pjsip_inv_state.PJSIP_INV_STATE_EARLY -> when {
                // For incoming calls a repeated EARLY state emits nothing, even with a 183 code,
                // because this branch is taken before the status checks.
                incoming -> if (announced.add(id)) {
                    // An empty GUID from the message is stored as null, and the write holds the
                    // call's lock.
                    synchronized(call.ciscoGuidLock) { call.ciscoGuid = message.extractGuid().ifEmpty { null } }
                    listener.onInviteIncoming(
                        id,
                        info.remoteUri.getRemoteName(),
                        info.remoteUri,
                        info.localUri.getRemoteName(),
                        info.localUri,
                        message
                    )
                }
                // The SDP flag is a plain substring test on the whole message. For example, a 183
                // carrying a Content-Type of application/sdp gives true, while a bare 183 gives
                // false.
                info.lastStatusCode == 183 -> listener.onInviteSessionProgress(id, message.contains("application/sdp"))
                else -> listener.onInviteRinging(
                    id,
                    info.localUri.getRemoteName(),
                    info.localUri,
                    info.remoteUri.getRemoteName(),
                    info.remoteUri,
                    call.hasMedia()
                ).also { listener.onInstantMessageReceived(message) }
            }
            pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED -> if (connected.add(id)) {
                if (!incoming) {
                    listener.onInviteAnswered(info.localUri, info.remoteUri, "audio", id, message)
                }
                if (call.parentCallId != -1) callRepository.moveBasedOnParentToActiveCalls(call)
                listener.onInviteConnected(id)
            }
            pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED -> {
                // Failure is reported only for calls that never reached CONFIRMED and ended with a
                // code of 300 or more. For example, a 486 rejection yields onInviteFailure, while
                // a hang-up after connecting or a code below 300 does not.
                if (!connected.remove(id) && info.lastStatusCode >= 300) {
                    listener.onInviteFailure(id, info.lastStatusCode, info.lastReason)
                }
                announced.remove(id)
                listener.onInviteClosed(id)
                if (call.parentCallId != -1) callRepository.removeBasedOnParentCall(call.parentCallId)
                callRepository.removeCall(id)
            }
            else -> Unit
        }
    }

    override fun clear() {
        announced.clear()
        connected.clear()
    }

    companion object {
        private const val ROLE_CALLEE = 1
    }
}
