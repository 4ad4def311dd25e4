/*
 * Extends the pjsua2 Endpoint to track a single transport's id, type and state, to log transport,
 * IP change and rejected-call callbacks, and to pass rejected INVITE messages to the listener.
 * Callbacks push values into two shared flows, which suspend functions collect to wait for a given
 * event. The transport state is written on the callback side and read by releaseTcpTransport, and
 * both sides hold transportLock for this.
 */
package com.daldevo.usip.sdk.domain.model

import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder
import com.daldevo.usip.sdk.domain.transport.UTransportType
import com.daldevo.usip.sdk.utils.extensions.useSwig
import com.daldevo.usip.sdk.utils.extractGuid
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import java.util.concurrent.locks.ReentrantLock
import javax.inject.Singleton
import kotlin.concurrent.withLock
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import org.pjsip.pjsua2.Endpoint
import org.pjsip.pjsua2.IpChangeParam
import org.pjsip.pjsua2.OnIpChangeProgressParam
import org.pjsip.pjsua2.OnRejectedIncomingCallParam
import org.pjsip.pjsua2.OnTransportStateParam
import org.pjsip.pjsua2.SipRxData

@Singleton
class UEndpoint(
    val logger: SipLogger,
    val listener: SipEventListenerSafeHolder
) : Endpoint() {

    var transportType: UTransportType? = null
    /**
     * The value -1 means no transport is held, and releaseTransport then returns at once.
     */
    var transportId = -1
    var transportState = -1
        private set

    val transportLock = ReentrantLock()

    /**
     * With replay 0, only collectors already subscribed see a value. The one-slot buffer with
     * DROP_OLDEST means tryEmit from a callback never suspends or fails.
     */
    val transportStateFlow =
        MutableSharedFlow<Int>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val ipChangeFlow =
        MutableSharedFlow<Int>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    // Starts the IP change and suspends until the progress callback reports operation 7.
    suspend fun handleIpChange() {
        // onStart runs after the collector subscribes, so a progress event fired during the call
        // cannot be missed.
        ipChangeFlow
            .onStart { handleIpChange(IpChangeParam()) }
            .first { it == 7 }
    }

    suspend fun releaseTransport() {
        val tag = ULogType.SdkFeature.Transport
        if (transportId == -1) {
            return
        }
        // Any type other than UDP, including null, takes the path that waits for the close event.
        if (transportType == UTransportType.UDP) {
            logger.i(tag, "Start transport closing (id: $transportId, type: $transportType, state: $transportState)...")
            transportClose(transportId)
        } else {
            releaseTcpTransport()
        }
        // Resetting here makes a second call return early.
        transportId = -1
        transportState = -1
        logger.i(tag, "Transport closed.")
    }

    private suspend fun releaseTcpTransport() {
        val tag = ULogType.SdkFeature.Transport
        val closedState = 3
        // The lock is released only once the state flow is subscribed, so no state event is missed.
        transportLock.lock()
        logger.i(tag, "Start transport closing (id: $transportId, type: $transportType, state: $transportState)...")
        // A state of -1 means no state event has arrived yet. In that case, or when the transport
        // is already closed, there is no close event to wait for.
        if (transportState != -1 && transportState != closedState) {
            logger.i(tag, "Need to wait for transport close event...")
            transportStateFlow
                .onStart {
                    // The lock must be released before closing, because onTransportState takes it
                    // to record the closed state.
                    transportLock.unlock()
                    transportClose(transportId)
                }
                .first { it == closedState }
        } else {
            transportLock.unlock()
            transportClose(transportId)
        }
    }

    override fun libDestroy() {
        super.libDestroy()
        // Resetting here makes releaseTransport a no-op after the library is destroyed.
        transportId = -1
        transportState = -1
    }

    override fun onIpChangeProgress(prm: OnIpChangeProgressParam) {
        super.onIpChangeProgress(prm)
        val tag = ULogType.SdkFeature.Transport
        logger.d(tag, "Ip change progress, op: ${prm.op}, status = ${prm.status}")
        // Values emitted while no handleIpChange is collecting are lost.
        ipChangeFlow.tryEmit(prm.op)
    }

    override fun onRejectedIncomingCall(param: OnRejectedIncomingCallParam?) {
        super.onRejectedIncomingCall(param)
        // A null param or rdata gives an empty message.
        val message = param?.rdata?.useSwig(SipRxData::delete) { wholeMsg } ?: ""
        val guid = message.extractGuid()
        val tag = ULogType.SdkFeature.Call
        logger.w(tag, "Incoming call was rejected. Cisco-Guid: $guid")
        listener.onInviteRejected(message)
    }

    override fun onTransportState(prm: OnTransportStateParam) {
        super.onTransportState(prm)
        val tag = ULogType.SdkFeature.Transport
        logger.d(tag, "Transport state = ${prm.state}, Type = ${prm.type}")
        transportLock.withLock {
            transportState = prm.state
            transportStateFlow.tryEmit(prm.state)
        }
    }
}
