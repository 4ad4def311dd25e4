/*
 * Mutable record of the SIP connection: the state reached and the state requested, registration, a
 * pending connect or disconnect, the need to reconnect, and the last SIP error code.
 */
package net.evvotec.sip.domain.model.softphone

import net.evvotec.sip.domain.model.sip.SipIpVersion

/**
 * Where the SIP connection is ([currentState]) and where it is going ([requestedState]).
 */
class SipConnectionState {
    var currentState: ConnectionState = ConnectionState.DISCONNECTED
    var requestedState: ConnectionState = ConnectionState.DISCONNECTED
    var isRegistered: Boolean = false

    /** A connect or disconnect is under way. */
    var inProgress: Boolean = false
    var isReconnectRequired: Boolean = false
    /**
     * sipErrorCode counts only while hasSipErrorCode is set; toString prints it then, and prints
     * none otherwise.
     */
    var hasSipErrorCode: Boolean = false
    var sipErrorCode: Int = 0
    var sipIpVersion: SipIpVersion? = null

    /**
     * state, targetState and isPending only read back currentState, requestedState and inProgress.
     */
    val state: ConnectionState
        get() = currentState

    val targetState: ConnectionState
        get() = requestedState

    val isPending: Boolean
        get() = inProgress

    override fun toString(): String =
        "SipConnectionState(currentState=$currentState, requestedState=$requestedState, isRegistered=$isRegistered, " +
            "inProgress=$inProgress, isReconnectRequired=$isReconnectRequired, sipErrorCode=" +
            (if (hasSipErrorCode) sipErrorCode.toString() else "none") + ", sipIpVersion=$sipIpVersion)"
}
