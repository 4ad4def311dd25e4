package com.daldevo.usip.sdk.domain.model

import org.pjsip.pjsua2.OnCallRxReinviteParam

/**
 * Pairs a received re-INVITE with the call it arrived on.
 */
data class UCallRxReinviteParam(
    val param: OnCallRxReinviteParam,
    val call: UCall,
)
