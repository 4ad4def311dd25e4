/*
 * Manages the extra SIP headers attached to a call. Each operation finds the call by id through
 * the shared callsStorageTransaction and then works on the UCall's additionalHeaders while holding
 * that call's lock. Writes go through withCall, which only logs when the id is unknown. The getter
 * and the has-check throw IllegalStateException instead, since they must return a value.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.data.datasource.storage.CallStorage
import com.daldevo.usip.sdk.domain.model.UCall
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import com.daldevo.usip.sdk.utils.transactions.Transaction

class UCallHeadersRepository(
    private val callsStorageTransaction: Transaction<CallStorage>,
    private val logger: SipLogger
) : CallHeadersRepository {
    override fun clearOutgoingSipMessageHeaders(callId: Int) {
        withCall(callId, UCallHeadersRepositoryClearOutgoingSipMessageHeaders)
    }

    override fun setOutgoingSipMessageHeaders(callId: Int, headers: List<*>) {
        withCall(callId) {
            // Holding call.lock keeps this write from interleaving with the get, has and clear
            // helpers, which lock the same object.
            synchronized(it.lock) {
                it.additionalHeaders.setHeaders(headers)
            }
            it.logger?.d(ULogType.SdkFeature.Call, "Additional headers were set")
        }
    }

    override fun getOutgoingSipMessageHeaders(callId: Int): List<*> {
        // A missing call is an error here, not just a log entry
        val call: UCall = callsStorageTransaction(FindCallById(id = callId))
            ?: error(unableToFindCallMessage(callId = callId))
        return UCallHeadersRepositoryGetOutgoingSipMessageHeaders(call)
    }

    override fun hasOutgoingSipMessageHeaders(callId: Int): Boolean {
        val call: UCall = callsStorageTransaction(FindCallById(id = callId))
            ?: error(unableToFindCallMessage(callId = callId))
        return UCallHeadersRepositoryHasOutgoingSipMessageHeaders(call)
    }

    /**
     * Runs block on the caller's thread only when a call with callId is found; otherwise it logs
     * with f and returns without effect.
     */
    fun withCall(
        callId: Int,
        block: (UCall) -> Unit
    ) {
        val call: UCall? = callsStorageTransaction(FindCallById(id = callId))
        if (call != null) {
            block(call)
        } else {
            logger.f(
                ULogType.SdkFeature.Call,
                unableToFindCallMessage(callId = callId)
            )
        }
    }

    companion object {
        /**
         * Used both for withCall's log line and for the error the getters throw, so both report a
         * missing call with the same text.
         */
        fun unableToFindCallMessage(
            callId: Int
        ): String = "Unable to find call with id = $callId."
    }
}
