package com.daldevo.usip.sdk.utils.log

/**
 * The SDK's internal logger: the level methods of [Logger] plus the short names the SDK classes use.
 */
interface SipLogger : Logger {
    fun setExternalLogger(logger: Logger?)

    fun d(feature: ULogType, message: String) = logDebug(feature, message)
    fun debug(feature: ULogType, message: String) = logDebug(feature, message)
    fun log(feature: ULogType, message: String) = logDebug(feature, message)
    fun i(feature: ULogType, message: String) = logInfo(feature, message)
    fun info(feature: ULogType, message: String) = logInfo(feature, message)
    fun w(feature: ULogType, message: String) = logWarning(feature, message)
    fun warn(feature: ULogType, message: String) = logWarning(feature, message)
    fun warning(feature: ULogType, message: String) = logWarning(feature, message)
    fun e(feature: ULogType, message: String, throwable: Throwable? = null) = logError(feature, message, throwable)
    fun error(feature: ULogType, message: String, throwable: Throwable? = null) = logError(feature, message, throwable)
    /** A failure the SDK cannot act on (the call or account it names is gone). */
    fun f(feature: ULogType, message: String, throwable: Throwable? = null) = logError(feature, message, throwable)
}
