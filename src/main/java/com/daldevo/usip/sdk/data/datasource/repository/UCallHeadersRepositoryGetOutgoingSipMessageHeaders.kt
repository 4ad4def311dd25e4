package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.domain.model.UCall

/**
 * Returns the additional SIP headers of a call.
 */
internal object UCallHeadersRepositoryGetOutgoingSipMessageHeaders : (UCall) -> List<*> {
    /**
     * Reads under the call's lock, the same lock the header writers use.
     */
    override fun invoke(call: UCall): List<*> = synchronized(call.lock) { call.additionalHeaders.getHeaders() }
}
