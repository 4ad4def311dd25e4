package com.daldevo.usip.sdk.domain.events.call

import com.daldevo.usip.sdk.data.datasource.repository.CallRepository
import com.daldevo.usip.sdk.domain.events.EventHandler
import org.pjsip.pjsua2.OnIncomingCallParam

/**
 * An INVITE for the account: the call is added (it rings, or is declined when no slot is free).
 */
internal class CallIncomingCallEventHandler(
    private val callRepository: CallRepository
) : EventHandler {
    override fun handleEvent(eventData: Any) {
        val param = eventData as? OnIncomingCallParam
            ?: throw IllegalStateException("Unsupported event data type ${eventData::class.java.simpleName}")
        callRepository.addIncomingCall(param.callId, param.rdata.wholeMsg)
    }

    override fun clear() = Unit
}
