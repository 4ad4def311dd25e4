/*
 * The call event kinds that handleCallEvent receives as its type argument.
 */
package com.daldevo.usip.sdk.domain.events.call

enum class CallEventType {
    CALL_STATE_CHANGED,
    MEDIA_STATE,
    ON_CALL_TRANSFER_REQUEST,
    CALL_TRANSFER_STATUS,
    DTMF_DIGIT,
    CALL_RX_MESSAGE,
    ON_CALL_RX_REINVITE,
    INCOMING_CALL
}
