/*
 * The event contract between the SIP layer and the app. SipEventsListenerHolder forwards each
 * method to one settable listener, and SipManager implements them to keep its call list and send
 * registration broadcasts.
 */
package net.evvotec.sip.sip

import com.daldevo.usip.sdk.utils.network.SupportedIPVersion
import com.daldevo.usip.sdk.utils.network.TransportIpVersion
import net.evvotec.sip.domain.model.sip.CallStats
import net.evvotec.sip.domain.model.sip.SipRegistrationException
import net.evvotec.sip.domain.model.sip.UnregistrationFailureReason

/**
 * What the SIP manager reports to the app. Call ids are the SDK's session ids; state uses
 * CallState's codes.
 */
interface ISipEventsListener {
    fun onInviteIncoming(
        callId: Int,
        ciscoGuid: String?,
        sipCallId: String?,
        callerDisplayName: String?,
        callerUri: String?,
        calleeUri: String?,
        isVerifiedCaller: Boolean,
        diversionInfo: DiversionInfo?,
        callType: String?,
        hgName: String?,
        hgClientName: String?
    )

    fun onInviteRinging(callId: Int, remoteName: String?, remoteNumber: String?, calleeUri: String?)

    /**
     * Identifies the rejected invite only by its SIP ids, with no session id. SipManager passes
     * both ids on unchanged.
     */
    fun onInviteRejected(ciscoGuid: String?, sipCallId: String?)

    /**
     * endInfo, sipCallId and ciscoGuid may be null. SipManager then keeps the ids it stored
     * earlier.
     */
    fun onCallStateChanged(callId: Int, state: Int, isEstablished: Boolean, isInConference: Boolean, endInfo: CallEndInfo?, sipCallId: String?, ciscoGuid: String?)

    fun onCallsChanged()

    fun onCallFailure(code: Int)

    fun onDtmf(callId: Int, digits: String)

    fun onCallStatistics(callId: Int, audioQID: Int, stats: CallStats)

    fun onRegistrationError(error: SipRegistrationException)

    /**
     * ipVersion may be null. SipManager checks for dual stack first, then V6, and otherwise uses
     * V4.
     */
    fun onIpVersionChanged(ipVersion: TransportIpVersion?, supportedIpVersion: SupportedIPVersion)

    fun onDeinitSuccess()

    /**
     * Pairs with onDeinitSuccess, as the two outcomes of a deinit.
     */
    fun onDeinitFailure(reason: UnregistrationFailureReason)
}
