package com.daldevo.usip.sdk.utils.network

/**
 * Checks SIP URIs with the SIP stack.
 */
interface SipUriValidator {
    fun isValid(uri: String): Boolean
}
