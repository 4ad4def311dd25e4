package com.daldevo.usip.sdk.utils.network

import com.daldevo.usip.sdk.domain.model.UEndpoint

class USipUriValidator(private val endpoint: UEndpoint) : SipUriValidator {
    /** pjsua answers 0 (PJ_SUCCESS) for a URI it can parse. */
    override fun isValid(uri: String): Boolean = endpoint.utilVerifySipUri(uri) == 0
}
