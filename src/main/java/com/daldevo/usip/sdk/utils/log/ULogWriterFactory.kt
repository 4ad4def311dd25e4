package com.daldevo.usip.sdk.utils.log

/**
 * Factory to create [ULogWriter]
 */
public class ULogWriterFactory : LogWriterFactory {
	/**
	 * Each call returns a new writer bound to the given logger.
	 */
	override fun createWriter(logger: SipLogger): ULogWriter = ULogWriter(logger)
}
