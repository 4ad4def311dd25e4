package com.daldevo.usip.sdk.data.datasource.logger

/**
 * Logs the call storages after a repository method changed them.
 */
interface CallStorageLogger {
    fun log(methodName: String)
}
