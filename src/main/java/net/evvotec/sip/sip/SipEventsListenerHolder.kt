/*
 * Sits between the SIP layer and whichever listener is attached, so the SIP layer can hold one
 * fixed ISipEventsListener while the real target changes. Each override reads the current listener
 * once and passes its arguments through unchanged, in the same order. Nothing is queued, so events
 * that arrive before setListener, or after the listener is cleared, are lost.
 */
package net.evvotec.sip.sip

import com.daldevo.usip.sdk.utils.network.SupportedIPVersion
import com.daldevo.usip.sdk.utils.network.TransportIpVersion
import javax.inject.Inject
import net.evvotec.sip.domain.model.sip.CallStats
import net.evvotec.sip.domain.model.sip.SipRegistrationException
import net.evvotec.sip.domain.model.sip.UnregistrationFailureReason

/**
 * Holds the one listener the SIP manager reports to; events with no listener set are dropped.
 */
class SipEventsListenerHolder @Inject constructor() : ISipEventsListener {

    /**
     * Volatile so that a listener set on one thread is seen by events delivered on another. Each
     * forward reads the field once through ?., so clearing it between the check and the call
     * cannot cause a null dereference.
     */
    @Volatile
    private var listener: ISipEventsListener? = null

    /**
     * Replaces any earlier listener, since only one is held. Passing null detaches it.
     */
    fun setListener(listener: ISipEventsListener?) {
        this.listener = listener
    }

    override fun onInviteIncoming(
        callId: Int, ciscoGuid: String?, sipCallId: String?, callerDisplayName: String?, callerUri: String?,
        calleeUri: String?, isVerifiedCaller: Boolean, diversionInfo: DiversionInfo?, callType: String?,
        hgName: String?, hgClientName: String?
    ) {
        // All eleven arguments go through in the declared order, which SipManager relies on to
        // build its incoming Call.
        listener?.onInviteIncoming(
            callId, ciscoGuid, sipCallId, callerDisplayName, callerUri, calleeUri, isVerifiedCaller,
            diversionInfo, callType, hgName, hgClientName
        )
    }

    override fun onInviteRinging(callId: Int, remoteName: String?, remoteNumber: String?, calleeUri: String?) {
        listener?.onInviteRinging(callId, remoteName, remoteNumber, calleeUri)
    }

    override fun onInviteRejected(ciscoGuid: String?, sipCallId: String?) {
        listener?.onInviteRejected(ciscoGuid, sipCallId)
    }

    /**
     * endInfo and the ids are passed as received, including nulls.
     */
    override fun onCallStateChanged(callId: Int, state: Int, isEstablished: Boolean, isInConference: Boolean, endInfo: CallEndInfo?, sipCallId: String?, ciscoGuid: String?) {
        listener?.onCallStateChanged(callId, state, isEstablished, isInConference, endInfo, sipCallId, ciscoGuid)
    }

    override fun onCallsChanged() {
        listener?.onCallsChanged()
    }

    override fun onCallFailure(code: Int) {
        listener?.onCallFailure(code)
    }

    override fun onDtmf(callId: Int, digits: String) {
        listener?.onDtmf(callId, digits)
    }

    override fun onCallStatistics(callId: Int, audioQID: Int, stats: CallStats) {
        listener?.onCallStatistics(callId, audioQID, stats)
    }

    override fun onRegistrationError(error: SipRegistrationException) {
        // Registration errors are dropped as well when no listener is set, so no failure broadcast
        // goes out.
        listener?.onRegistrationError(error)
    }

    override fun onIpVersionChanged(ipVersion: TransportIpVersion?, supportedIpVersion: SupportedIPVersion) {
        listener?.onIpVersionChanged(ipVersion, supportedIpVersion)
    }

    override fun onDeinitSuccess() {
        listener?.onDeinitSuccess()
    }

    override fun onDeinitFailure(reason: UnregistrationFailureReason) {
        listener?.onDeinitFailure(reason)
    }
}
