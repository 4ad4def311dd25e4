package com.daldevo.usip.sdk.domain.transport

/**
 * SRTP use of the account media; [value] carries the pjsua pjmedia_srtp_use number.
 */
enum class SrtpPolicyType(val value: SrtpUse) {
    DISABLED(SrtpUse(0)),
    ENABLED(SrtpUse(1));

    data class SrtpUse(val pjsuaVal: Int)
}
