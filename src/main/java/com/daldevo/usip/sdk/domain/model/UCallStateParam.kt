/*
 * Pairs a pjsua2 call state event parameter with its UCall.
 */
package com.daldevo.usip.sdk.domain.model

import org.pjsip.pjsua2.OnCallStateParam

data class UCallStateParam private constructor(
    val param: OnCallStateParam,
    val call: UCall,
) {
    /**
     * Callers pass the call first; the primary constructor stays private.
     */
    constructor(call: UCall, param: OnCallStateParam) : this(param, call)
}
