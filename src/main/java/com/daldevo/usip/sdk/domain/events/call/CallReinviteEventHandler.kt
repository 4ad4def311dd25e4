/*
 * Uses CallRepository only as a membership check before notifying the listener, and keeps no state
 * of its own.
 */
package com.daldevo.usip.sdk.domain.events.call

import com.daldevo.usip.sdk.data.datasource.repository.CallRepository
import com.daldevo.usip.sdk.domain.events.EventHandler
import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder
import com.daldevo.usip.sdk.domain.model.UCallRxReinviteParam

/**
 * A re-INVITE from the far end of a known call is reported with its message.
 */
internal class CallReinviteEventHandler(
    private val callRepository: CallRepository,
    private val listener: SipEventListenerSafeHolder
) : EventHandler {
    override fun handleEvent(eventData: Any) {
        // Other payload types throw rather than being skipped.
        val param = eventData as? UCallRxReinviteParam
            ?: throw IllegalStateException("Unsupported event data type ${eventData::class.java.simpleName}")
        // An id the repository no longer holds, such as a call already removed on disconnect, is
        // dropped without notice.
        if (callRepository.getCallById(param.call.id) != null) {
            listener.onReinviteReceived(param.call.id, param.param.rdata.wholeMsg)
        }
    }

    override fun clear() = Unit
}
