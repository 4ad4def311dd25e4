package com.daldevo.usip.sdk.utils.log

/**
 * Logger handed in by the application; the SDK writes all its lines through it.
 */
interface Logger {
    fun logInfo(type: ULogType, message: String)
    fun logError(type: ULogType, message: String?, throwable: Throwable?)
    fun logDebug(type: ULogType, message: String)
    fun logVerbose(type: ULogType, message: String)
    fun logWarning(type: ULogType, message: String)
}
