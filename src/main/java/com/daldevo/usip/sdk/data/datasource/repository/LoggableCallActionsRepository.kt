/*
 * Wraps a UCallActionsRepository: every CallActionsRepository member is delegated to it, and
 * accept, hang-up and reject are overridden to forward the call and then write a log line through
 * CallStorageLogger.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.data.datasource.logger.CallStorageLogger

class LoggableCallActionsRepository(
    private val repository: UCallActionsRepository,
    private val logger: CallStorageLogger
) : CallActionsRepository by repository {
    override suspend fun acceptCall(callId: Int) {
        // The log entry comes only after the action returns, so an action that throws leaves no
        // log line.
        repository.acceptCall(callId)
        logger.log("acceptCall(callId: Int) callId = $callId")
    }

    override suspend fun hangUp(callId: Int) {
        repository.hangUp(callId)
        logger.log("hangUp(callId: Int) callId = $callId")
    }

    override suspend fun rejectCall(callId: Int, code: Int) {
        repository.rejectCall(callId, code)
        logger.log("reject(callId: Int, code: Int) callId = $callId, code = $code")
    }
}
