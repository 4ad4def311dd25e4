/*
 * Function object that empties a call's additional SIP headers while holding the call's lock. It
 * then writes a debug line through the call's logger, skipped when that logger is null.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.domain.model.UCall
import com.daldevo.usip.sdk.utils.log.ULogType

/**
 * Clears the additional SIP headers of a call.
 */
internal object UCallHeadersRepositoryClearOutgoingSipMessageHeaders : (UCall) -> Unit {
    override fun invoke(call: UCall) {
        synchronized(call.lock) {
            call.additionalHeaders.clear()
        }
        call.logger?.d(ULogType.SdkFeature.Call, "Additional headers were clear")
    }
}
