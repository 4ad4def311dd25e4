/*
 * Turns call transfer events into listener callbacks and call-state changes, and answers incoming
 * transfer requests. handleEvent picks a path by the runtime type of the event data. A status
 * update is first mapped to a CallTransferStatusType, then checked against the call's current
 * state under a lock on this handler, so each callback fires only on a matching state change. A
 * transfer request is accepted with 202 and linked to the stored call when the repository knows
 * the call id, and rejected with 486 otherwise. Both paths log their parameters at debug level.
 */
package com.daldevo.usip.sdk.domain.events.call

import com.daldevo.usip.sdk.data.datasource.repository.CallRepository
import com.daldevo.usip.sdk.domain.events.EventHandler
import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder
import com.daldevo.usip.sdk.domain.model.CallStateType
import com.daldevo.usip.sdk.domain.model.CallTransferStatusType
import com.daldevo.usip.sdk.domain.model.UCallTransferRequestParam
import com.daldevo.usip.sdk.domain.model.UCallTransferStatusParam
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType

internal class CallTransferEventHandler(
    private val callRepository: CallRepository,
    private val listener: SipEventListenerSafeHolder,
    private val logger: SipLogger
) : EventHandler {

    /**
     * Any payload other than the two transfer param types throws IllegalStateException, so only
     * transfer events may be routed here.
     */
    override fun handleEvent(eventData: Any) {
        when (eventData) {
            is UCallTransferStatusParam -> handleTransferStatusParam(eventData)
            is UCallTransferRequestParam -> handleTransferRequestParam(eventData)
            else -> throw IllegalStateException("Unsupported event data type ${eventData::class.java.simpleName}")
        }
    }

    private fun handleTransferStatusParam(transferStatusParam: UCallTransferStatusParam) {
        val call = transferStatusParam.call
        val param = transferStatusParam.param

        // Final notify: 200 or 202 means SUCCESS and any other code FAILURE. Otherwise 200 and
        // 202 mean ACCEPTED and anything else TRY_CONNECT, so a non-final 100, 180 or 183 gives
        // TRY_CONNECT.
        val type =
            if (param.finalNotify) {
                when (param.statusCode) {
                    200, 202 -> CallTransferStatusType.SUCCESS
                    else -> CallTransferStatusType.FAILURE
                }
            } else {
                when (param.statusCode) {
                    200, 202 -> CallTransferStatusType.ACCEPTED
                    else -> CallTransferStatusType.TRY_CONNECT
                }
            }

        // Example: a call in ACTIVE gets a non-final 180, which maps to TRY_CONNECT, fires
        // onReferAccepted and moves the call to TRANSFER_PROGRESS. A second 180 finds
        // TRANSFER_PROGRESS and is ignored. A final 200 then maps to SUCCESS, fires onReferSuccess
        // and moves the call to TRANSFERRED.
        when (type) {
            CallTransferStatusType.TRY_CONNECT -> {
                val callId = call.id
                // The state check and the update run under one monitor, so two status events
                // handled here at once cannot both pass the check and fire the callback twice.
                synchronized(this) {
                    if (call.getCallState() != CallStateType.TRANSFER_PROGRESS) {
                        listener.onReferAccepted(callId)
                        call.updateCallState(CallStateType.TRANSFER_PROGRESS)
                    }
                }
            }
            CallTransferStatusType.SUCCESS -> {
                val callId = call.id
                synchronized(this) {
                    // Success is reported only after progress was seen; a final 200 on a call
                    // still in ACTIVE gives no callback and leaves the state unchanged.
                    if (call.getCallState() == CallStateType.TRANSFER_PROGRESS) {
                        listener.onReferSuccess(callId)
                        call.updateCallState(CallStateType.TRANSFERRED)
                    }
                }
            }
            CallTransferStatusType.FAILURE -> {
                val callId = call.id
                val reason = param.reason
                val statusCode = param.statusCode
                synchronized(this) {
                    val callState = call.getCallState()
                    val isInTransferProgressState = callState == CallStateType.TRANSFER_PROGRESS
                    // Only 404 and 606 let a failure be reported while the call is still ACTIVE.
                    // Example: a final 486 in ACTIVE does nothing, but a final 404 in ACTIVE calls
                    // onReferFailure with 404 and the reason.
                    val isValidCallEndedError =
                        statusCode == 404 || statusCode == 606
                    val isInActiveState = callState == CallStateType.ACTIVE

                    if (isInTransferProgressState ||
                        (isInActiveState && isValidCallEndedError)) {
                        listener.onReferFailure(
                            callId,
                            statusCode,
                            reason
                        )
                        // Going back to ACTIVE means the next TRY_CONNECT passes its state check
                        // again.
                        call.updateCallState(CallStateType.ACTIVE)
                    }
                }
            }
            // A non-final 200 or 202 has no callback or state change and is only logged.
            CallTransferStatusType.ACCEPTED -> Unit
        }

        logger.d(
            ULogType.SdkFeature.CallTransferEvent,
            "CallTransferEventHandler transfer status change event for call with callId = ${transferStatusParam.call.id}\n" +
                    "prm.statusCode = ${param.statusCode}\n" +
                    "prm.reason = ${param.reason}\n" +
                    "prm.cont = ${param.cont}\n" +
                    "prm.finalNotify = ${param.finalNotify}"
        )
    }

    private fun handleTransferRequestParam(transferRequestParam: UCallTransferRequestParam) {
        val call = transferRequestParam.call
        val param = transferRequestParam.param

        // The request is answered by setting fields on the param object, not by returning a value.
        val validCall = callRepository.getCallById(call.id)
        if (validCall != null) {
            param.statusCode = 202
            param.newCall = validCall
        } else {
            param.statusCode = 486
        }

        logger.d(
            ULogType.SdkFeature.CallTransferEvent,
            "CallTransferEventHandler transfer request event for call with callId = ${transferRequestParam.call.id}\n" +
                    "prm.statusCode = ${param.statusCode}\n" +
                    "prm.dstUri = ${param.dstUri}"
        )
    }

    /**
     * The handler holds no state of its own, so there is nothing to release.
     */
    override fun clear() {
        // ignore
    }
}
