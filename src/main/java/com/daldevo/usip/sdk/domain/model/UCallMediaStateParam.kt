/*
 * Pairs a pjsua2 call media state event parameter with its UCall.
 */
package com.daldevo.usip.sdk.domain.model

import org.pjsip.pjsua2.OnCallMediaStateParam

data class UCallMediaStateParam(
    val param: OnCallMediaStateParam,
    val call: UCall,
)
