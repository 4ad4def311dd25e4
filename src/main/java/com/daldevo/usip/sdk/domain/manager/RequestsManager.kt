/*
 * Declares the sending side, which takes a URequest and its listener, and the receiving side,
 * which handles a SipEvent by its token.
 */
package com.daldevo.usip.sdk.domain.manager

import com.daldevo.usip.sdk.domain.model.URequest
import com.daldevo.usip.sdk.domain.requests.ExecutorResponseListener
import org.pjsip.pjsua2.SipEvent

interface RequestsManager {
    fun sendRequest(request: URequest, listener: ExecutorResponseListener)
}

interface ResponsesManager {
    fun handleResponse(token: String, event: SipEvent)
}
