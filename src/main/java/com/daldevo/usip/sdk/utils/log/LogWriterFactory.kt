package com.daldevo.usip.sdk.utils.log

/**
 * Creates the pjsip log writer that feeds the SDK logger.
 */
interface LogWriterFactory {
    fun createWriter(logger: SipLogger): ULogWriter
}
