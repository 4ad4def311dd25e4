package com.daldevo.usip.sdk.utils.extensions

import com.daldevo.usip.sdk.domain.model.USipHeader
import com.daldevo.usip.sdk.utils.network.SipUriValidator
import org.pjsip.pjsua2.SipHeader

/** The pjsua2 header of this header; null for one without a name. */
fun USipHeader.toSipHeader(): SipHeader? =
    if (name.isBlank()) null else SipHeader().also {
        it.hName = name
        it.hValue = value
    }

/** The callee as a SIP URI the library accepts; throws for anything else. */
fun SipUriValidator.toCalleeUri(callee: String): String {
    val uri = callee.trim()
    require(isValid(uri)) { "Invalid callee URI: $callee" }
    return uri
}
