/*
 * Wraps a ResponseListener so that each success or error callback runs on the given executor
 * instead of the calling thread.
 */
package com.daldevo.usip.sdk.domain.requests

import com.daldevo.usip.sdk.domain.model.UResponse
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType

import java.util.concurrent.Executor

class ExecutorResponseListener(
    private val origin: ResponseListener,
    private val executor: Executor,
    private val logger: SipLogger
) : ResponseListener {

    override fun onSuccess(response: UResponse) {
        // Only a failure to hand the task to the executor, such as a rejection, is caught and
        // logged here. Exceptions thrown later inside origin happen on the executor's thread and
        // are not caught.
        try {
            executor.execute { origin.onSuccess(response) }
        } catch (th: Throwable) {
            logger.error(
                ULogType.SdkFeature.Requests,
                "There is an error while executing onSuccess.", th
            )
        }
    }

    override fun onError(th: Throwable) {
        try {
            executor.execute { origin.onError(th) }
        } catch (dth: Throwable) {
            logger.error(
                ULogType.SdkFeature.Requests,
                "There is an error while executing onError.",
                dth
            )
        }
    }
}
