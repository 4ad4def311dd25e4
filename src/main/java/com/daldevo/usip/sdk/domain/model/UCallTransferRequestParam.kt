package com.daldevo.usip.sdk.domain.model

import org.pjsip.pjsua2.OnCallTransferRequestParam

/**
 * Struct to report incoming transfer to the application.
 *
 * @param [param] The SIP transfer request parameter.
 * @param [call] The call that was transferred.
 */
data class UCallTransferRequestParam(
    val param: OnCallTransferRequestParam,
    val call: UCall,
)
