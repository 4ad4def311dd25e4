package com.daldevo.usip.sdk.domain.requests

import com.daldevo.usip.sdk.domain.model.UResponse

/**
 * Told the final answer to an out-of-dialog request, or why there is none.
 */
interface ResponseListener {
    fun onSuccess(response: UResponse)

    fun onError(th: Throwable)
}
