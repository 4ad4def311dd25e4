/*
 * Decorates a UCallRepository with CallStorageLogger entries. Members of CallRepository that are
 * not overridden here go straight to the wrapped repository. The overridden ones pass their
 * arguments through unchanged and log around the call.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.data.datasource.logger.CallStorageLogger

class LoggableCallRepository(
    private val repository: UCallRepository,
    private val logger: CallStorageLogger
) :
    CallRepository by repository {
    override fun makeCall(callee: String, sendSdp: Boolean): Int {
        // also hands back the wrapped result unchanged after logging; the log text does not
        // include the returned call id or the callee.
        return repository.makeCall(callee, sendSdp).also {
            logger.log("makeCall(callee: String, sendSdp: Boolean)")
        }
    }

    override fun addIncomingCall(callId: Int, remoteUri: String) {
        repository.addIncomingCall(callId, remoteUri)
        logger.log("addIncoming(callId: Int)")
    }

    override fun removeBasedOnParentCall(parentCallId: Int) {
        // Removal and destroy log both before and after the wrapped call, so a missing after line
        // shows the wrapped call threw.
        logger.log("removeBasedOnParentCall(parentCallId: Int) before remove")
        repository.removeBasedOnParentCall(parentCallId)
        logger.log("removeBasedOnParentCall(parentCallId: Int) after remove")
    }

     override fun removeCall(callId: Int) {
        logger.log("removeCall(callId: Int) before remove")
        repository.removeCall(callId)
        logger.log("removeCall(callId: Int) after remove")
    }

    override fun destroy() {
        logger.log("before destroy")
        repository.destroy()
        logger.log("after destroy")
    }
}
