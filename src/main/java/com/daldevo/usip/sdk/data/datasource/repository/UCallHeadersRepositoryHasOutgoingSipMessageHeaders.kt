package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.domain.model.UCall

/**
 * Tells whether a call has additional SIP headers.
 */
internal object UCallHeadersRepositoryHasOutgoingSipMessageHeaders : (UCall) -> Boolean {
    /**
     * Checked under the call's lock. The result can be stale once the lock is released.
     */
    override fun invoke(call: UCall): Boolean = synchronized(call.lock) { call.additionalHeaders.hasHeaders() }
}
