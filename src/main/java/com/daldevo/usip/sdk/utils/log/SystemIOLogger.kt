/*
 * Writes each log call to standard output as one line: a level letter, the type tag in brackets,
 * then the message. logError also prints the throwable's stack trace when one is given.
 */
package com.daldevo.usip.sdk.utils.log

/**
 * Create a java logger that uses SystemIO
 */
internal class SystemIOLogger : Logger {
	override fun logInfo(type: ULogType, message: String) {
		println("I[${type.tag}] $message")
	}
	
	override fun logError(type: ULogType, message: String?, throwable: Throwable?) {
		println("E[${type.tag}] $message")
		
		throwable?.printStackTrace()
	}
	
	override fun logDebug(type: ULogType, message: String) {
		println("D[${type.tag}] $message")
	}
	
	override fun logVerbose(type: ULogType, message: String) {
		println("V[${type.tag}] $message")
	}
	
	override fun logWarning(type: ULogType, message: String) {
		println("W[${type.tag}] $message")
	}
}
