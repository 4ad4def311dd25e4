/*
 * Forwards every log call to the Logger installed through setExternalLogger. Until one is set,
 * calls are silently dropped.
 */
package com.daldevo.usip.sdk.utils.log

/**
 * Implements own logger.
 * Wrap all implementation of [Logger]
 */
class USipLogger : SipLogger {
	// Privates
	private var logger: Logger? = null


	override fun setExternalLogger(logger: Logger?) {
		// A null argument is ignored, so an installed logger can be replaced but never removed
		// through this method.
		logger?.let {
			this.logger = it
			// Logged after the assignment, so this message goes to the newly installed logger.
			logDebug(ULogType.Sdk, "External logger is set")
		}
	}

	override fun logInfo(type: ULogType, message: String) {
		logger?.logInfo(type, message)
	}

	override fun logError(type: ULogType, message: String?, throwable: Throwable?) {
		logger?.logError(type, message, throwable)
	}

	override fun logDebug(type: ULogType, message: String) {
		logger?.logDebug(type, message)
	}

	override fun logVerbose(type: ULogType, message: String) {
		logger?.logVerbose(type, message)
	}

	override fun logWarning(type: ULogType, message: String) {
		logger?.logWarning(type, message)
	}
}
