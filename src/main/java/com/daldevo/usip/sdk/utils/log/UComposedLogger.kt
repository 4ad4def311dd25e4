/*
 * Implements Logger by matching each call's ULogType against the Sdk, PjSip and SdkFeature cases.
 * No branch reads the message or throwable arguments, and nothing is written anywhere.
 */
package com.daldevo.usip.sdk.utils.log

/**
 * Logger that dispatches by log type; every known type fails with a NullPointerException
 */
internal class UComposedLogger : Logger {
	
	/**
	 * The when is a statement rather than an expression, so its value is discarded and each branch
	 * only decides which throw is reached.
	 */
	override fun logInfo(type: ULogType, message: String) {
		when (type) {
			is ULogType.Sdk        -> throw NullPointerException()
			is ULogType.PjSip      -> throw NullPointerException()
			is ULogType.SdkFeature -> throw NullPointerException()
		}
	}
	
	/**
	 * message and throwable are nullable here to match Logger, but neither is reached before the
	 * throw.
	 */
	override fun logError(type: ULogType, message: String?, throwable: Throwable?) {
		when (type) {
			is ULogType.Sdk        -> throw NullPointerException()
			is ULogType.PjSip      -> throw NullPointerException()
			is ULogType.SdkFeature -> throw NullPointerException()
		}
	}
	
	override fun logDebug(type: ULogType, message: String) {
		when (type) {
			is ULogType.Sdk        -> throw NullPointerException()
			is ULogType.PjSip      -> throw NullPointerException()
			is ULogType.SdkFeature -> throw NullPointerException()
		}
	}
	
	override fun logVerbose(type: ULogType, message: String) {
		when (type) {
			is ULogType.Sdk        -> throw NullPointerException()
			is ULogType.PjSip      -> throw NullPointerException()
			is ULogType.SdkFeature -> throw NullPointerException()
		}
	}
	
	override fun logWarning(type: ULogType, message: String) {
		when (type) {
			is ULogType.Sdk        -> throw NullPointerException()
			is ULogType.PjSip      -> throw NullPointerException()
			is ULogType.SdkFeature -> throw NullPointerException()
		}
	}
}
