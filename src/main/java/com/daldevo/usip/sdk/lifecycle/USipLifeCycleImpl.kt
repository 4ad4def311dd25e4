/*
 * Gates callers on endpoint setup: isInitialized reads the EndpointManager flag, and
 * runWhenInitialized runs the function only while that flag is true.
 */
package com.daldevo.usip.sdk.lifecycle

import com.daldevo.usip.sdk.domain.manager.EndpointManager
import com.daldevo.usip.sdk.utils.log.ULogType
import com.daldevo.usip.sdk.utils.log.USipLogger

class USipLifeCycleImpl(
    private val logger: USipLogger,
    private val endpointManager: EndpointManager
) : USipLifeCycle, USipLifeCycle.FnRunner {

    override fun runWhenInitialized(function: () -> Unit) {
        if (isInitialized()) {
            function.invoke()
        } else {
            // The function is dropped, not queued for later, so only this debug log shows the call
            // was skipped.
            logger.logDebug(ULogType.Sdk, "Sip is not initialized")
        }
    }

    override fun isInitialized(): Boolean {
        return endpointManager.isInitialized
    }
}
