package com.daldevo.usip.sdk.domain.events.call

import com.daldevo.usip.sdk.domain.events.EventHandler
import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder
import org.pjsip.pjsua2.OnInstantMessageParam

/**
 * A SIP MESSAGE (in a call or for the account): the whole message goes to the listener.
 */
internal class CallMessageEventHandler(
    private val listener: SipEventListenerSafeHolder
) : EventHandler {
    override fun handleEvent(eventData: Any) {
        val param = eventData as? OnInstantMessageParam
            ?: throw IllegalStateException("Unsupported event data type ${eventData::class.java.simpleName}")
        listener.onInstantMessageReceived(param.rdata.wholeMsg.ifEmpty { param.msgBody })
    }

    override fun clear() = Unit
}
