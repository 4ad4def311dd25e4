/*
 * Routes each call event to the handler for its type, but only through the lifecycle runner.
 * Transfer request and transfer status events both go to the same transfer handler, which tells
 * them apart by payload type.
 */
package com.daldevo.usip.sdk.domain.events.call

import com.daldevo.usip.sdk.domain.events.EventHandler
import com.daldevo.usip.sdk.lifecycle.USipLifeCycle

internal class UCallEventHandler(
    private val callStateEventHandler: EventHandler,
    private val callMediaStateEventHandler: EventHandler,
    private val callTransferEventHandler: EventHandler,
    private val callDtmfEventHandler: EventHandler,
    private val callMessageEventHandler: EventHandler,
    private val callReinviteEventHandler: EventHandler,
    private val callIncomingCallEventHandler: EventHandler,
    private val runner: USipLifeCycle.FnRunner
) : CallEventHandler {

    /**
     * The dispatch is passed as a block to runWhenInitialized, so the runner decides whether and
     * when it runs.
     */
    override fun handleCallEvent(type: CallEventType, callEventData: Any) = runner.runWhenInitialized {
        // Event types without a branch here fall into the else case and are dropped without error.
        when (type) {
            CallEventType.CALL_STATE_CHANGED -> callStateEventHandler.handleEvent(callEventData)
            CallEventType.MEDIA_STATE -> callMediaStateEventHandler.handleEvent(callEventData)
            CallEventType.ON_CALL_TRANSFER_REQUEST,
            CallEventType.CALL_TRANSFER_STATUS -> callTransferEventHandler.handleEvent(callEventData)
            CallEventType.DTMF_DIGIT -> callDtmfEventHandler.handleEvent(callEventData)
            CallEventType.CALL_RX_MESSAGE -> callMessageEventHandler.handleEvent(callEventData)
            CallEventType.ON_CALL_RX_REINVITE -> callReinviteEventHandler.handleEvent(callEventData)
            CallEventType.INCOMING_CALL -> callIncomingCallEventHandler.handleEvent(callEventData)
            else -> Unit
        }
    }
}
