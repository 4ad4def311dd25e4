/*
 * Pairs a pjsua2 DTMF digit event parameter with its UCall.
 */
package com.daldevo.usip.sdk.domain.model

import org.pjsip.pjsua2.OnDtmfDigitParam

data class UCallDtmfDigitParam(
    val param: OnDtmfDigitParam,
    val call: UCall,
)
