/*
 * Logs both call storages after a repository change. log opens a read on the active-call storage
 * and, nested inside it, a read on the inactive one. It then hands this logger, the method name
 * and the active storage to CallStorageStateLogger.
 */
package com.daldevo.usip.sdk.data.datasource.logger

import com.daldevo.usip.sdk.data.datasource.storage.CallStorage
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.transactions.Transaction

class UCallStorageLogger(
    private val activeCallsStorageTransaction: Transaction<CallStorage>,
    private val basedOnParentInactiveCallsStorageTransaction: Transaction<CallStorage>,
    val logger: SipLogger
) : CallStorageLogger {
    override fun log(methodName: String) {
        activeCallsStorageTransaction.read { active ->
            basedOnParentInactiveCallsStorageTransaction.read(CallStorageStateLogger(this, methodName, active))
        }
    }
}
