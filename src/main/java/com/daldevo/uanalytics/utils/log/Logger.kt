package com.daldevo.uanalytics.utils.log

/**
 * The main interface for logging data.
 */
interface Logger {

    /**
     * Invokes specific type of the log
     *
     * @param type of the log to be invoked
     * @param message is the text that will be logged.
     */
    fun logType(type: ULogType, message: String)

    /**
     * Invokes a logger.
     *
     * @param type of the log to be invoked
     * @param message is the text that will be logged.
     */
    fun log(type: ULogType, message: String)

    /**
     * Invokes an exception logger.
     *
     * @param message is the text that will be logged.
     * @param exception is [Exception] that will be shown in debugging window/
     */
    fun logException(message: String, exception: Exception)
}
