package com.daldevo.usip.sdk.data.datasource.logger

import com.daldevo.usip.sdk.data.datasource.storage.CallStorage
import com.daldevo.usip.sdk.utils.log.ULogType
import com.daldevo.usip.sdk.utils.toLogString

/**
 * Logs the calls of the active call storage together with the calls of the
 * storage based on parent inactive calls.
 */
internal class CallStorageStateLogger(
    private val logger: UCallStorageLogger,
    private val methodName: String,
    private val callStorage: CallStorage
) : (CallStorage) -> Unit {
    /**
     * Implements the function type, so it can be passed as a (CallStorage) -> Unit callback; the
     * argument is the parent-based storage, while the active one is fixed at construction.
     */
    override fun invoke(basedOnParentInactiveCallsStorage: CallStorage) {
        // Written at debug level under the Call feature, listing both storages in one entry.
        logger.logger.d(
            ULogType.SdkFeature.Call,
            "CallStorage. Method $methodName.\n" +
                "    All active calls in storage:\n" +
                "    ${callStorage.toLogString()}" +
                "    All based on parent calls in storage:\n" +
                "    ${basedOnParentInactiveCallsStorage.toLogString()}"
        )
    }
}
