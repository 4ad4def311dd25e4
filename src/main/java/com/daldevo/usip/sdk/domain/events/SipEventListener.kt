/*
 * Callbacks through which the SDK reports SIP events to the application. They cover registration
 * and unregistration results, the stages of an INVITE session from trying to closed, and the steps
 * of a REFER transfer. They also cover received DTMF and instant messages, and the outcome of
 * handling an IP change.
 */
package com.daldevo.usip.sdk.domain.events

import com.daldevo.usip.sdk.utils.network.TransportIpVersion

/**
 * SIP events the SDK reports to the application (sessionId is the SDK call id).
 */
interface SipEventListener {
    fun onInviteRejected(sipMessage: String)

    fun onInviteAnswered(localUri: String?, remoteUri: String?, mediaInfo: String?, sessionId: Int, sipMessage: String?)

    fun onReferSuccess(sessionId: Int)

    fun onInviteSessionProgress(sessionId: Int, hasSdp: Boolean)

    /**
     * Ip4AccountRegistrationEventHandler calls this with TransportIpVersion.V4 for a 2xx response
     * whose expiration is not zero.
     */
    fun onRegisterSuccess(transport: TransportIpVersion?, reason: String, statusCode: Int, sipMessage: String)

    fun onInviteIncoming(sessionId: Int, callerDisplayName: String, callerUri: String, calleeDisplayName: String, calleeUri: String, sipMessage: String)

    fun onReinviteReceived(sessionId: Int, message: String)

    fun onUnregisterFailure(statusCode: Int, reason: String, sipMessage: String)

    fun onInviteRinging(sessionId: Int, callerDisplayName: String, callerUri: String, calleeDisplayName: String, calleeUri: String, hasAudio: Boolean)

    fun onReferRequested(sessionId: Int, error: Int)

    fun onRegisterFailure(transport: TransportIpVersion?, reason: String, statusCode: Int, sipMessage: String)

    fun onInviteConnected(sessionId: Int)

    fun onInviteFailure(sessionId: Int, statusCode: Int, reason: String)

    fun onInviteClosed(sessionId: Int)

    fun onReferAccepted(sessionId: Int)

    fun onUnregisterSuccess(statusCode: Int, reason: String, sipMessage: String)

    fun onInstantMessageReceived(message: String)

    fun onReferFailure(sessionId: Int, statusCode: Int, reason: String)

    fun onInviteTrying(sessionId: Int)

    /**
     * CallDtmfEventHandler passes the RFC 4733 event number as tone and the key as a one-character
     * string, for example 11 and "#".
     */
    fun onDtmfEvent(sessionId: Int, tone: Int, stringValue: String)

    fun onHandleIpChangeSuccess(version: TransportIpVersion?)

    fun onHandleIpChangeFailure()
}
