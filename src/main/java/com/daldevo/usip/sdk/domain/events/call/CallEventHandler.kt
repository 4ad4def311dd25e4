package com.daldevo.usip.sdk.domain.events.call

/**
 * Receives the callbacks of the SIP stack for calls (and for incoming calls of the account).
 */
interface CallEventHandler {
    fun handleCallEvent(type: CallEventType, callEventData: Any)
}
