package net.evvotec.sip.sip.usip

import com.daldevo.usip.sdk.domain.requests.ResponseListener
import com.daldevo.usip.sdk.domain.model.UResponse
import net.evvotec.sip.domain.interactors.call.ISIPInfoCallback

/**
 * Hands the SDK's answer to a sent request on to the app's callback: a 2xx final answer is a
 * success, any other answer or an error is a failure.
 */
class SendRequestCallback(private val callback: ISIPInfoCallback) : ResponseListener {

    override fun onSuccess(response: UResponse) {
        if (response.statusCode in 200..299) callback.onSuccess() else callback.onError()
    }

    override fun onError(th: Throwable) {
        callback.onError()
    }
}
