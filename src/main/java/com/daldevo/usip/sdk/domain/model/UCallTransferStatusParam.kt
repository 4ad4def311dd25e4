package com.daldevo.usip.sdk.domain.model

import org.pjsip.pjsua2.OnCallTransferStatusParam

/**
 * Struct to report call transfer status.
 *
 * @param [param] The SIP transfer status parameters.
 * @param [call] The original call of transfer.
 */
data class UCallTransferStatusParam(
    val param: OnCallTransferStatusParam,
    val call: UCall,
)
