/*
 * Hands each out-of-dialog response to the responses manager, keyed by the request id it answers,
 * with the event passed unchanged.
 */
package com.daldevo.usip.sdk.domain.events.account

import com.daldevo.usip.sdk.domain.manager.ResponsesManager
import com.daldevo.usip.sdk.domain.model.OnOutOfDialogResponseParam

class UOutOfDialogEventHandler(private val responsesManager: ResponsesManager): OutOfDialogEventHandler {
    override fun onOutOfDialogEvent(param: OnOutOfDialogResponseParam) {
        responsesManager.handleResponse(param.requestId, param.event)
    }

}
