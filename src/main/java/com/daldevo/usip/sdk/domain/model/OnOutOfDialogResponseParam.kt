package com.daldevo.usip.sdk.domain.model

import org.pjsip.pjsua2.SipEvent

/**
 * The final answer to an out-of-dialog request, with the token the request was sent under.
 */
data class OnOutOfDialogResponseParam(
    val requestId: String,
    val event: SipEvent,
)
