/*
 * Adapts pjsua2's LogWriter so that every native log entry is forwarded to the given SipLogger
 * under ULogType.PjSip. The logger method is chosen from the level that ULogLevel.fromLevel
 * reports for the entry.
 */
package com.daldevo.usip.sdk.utils.log

import org.pjsip.pjsua2.LogEntry
import org.pjsip.pjsua2.LogWriter

/**
 * Implements pj sip writer.
 * Routes pjsip log entries to the sdk logger by level
 */
public class ULogWriter(
	private val uLogger: SipLogger,
) : LogWriter() {
	
	override fun write(entry: LogEntry) {
		
		ULogLevel.fromLevel(entry.level).apply {
			when (this) {
				// Native entries carry no exception, so the throwable passed on is always null.
				ULogLevel.ERROR -> uLogger.logError(ULogType.PjSip, entry.msg, null)
				ULogLevel.WARNING -> uLogger.logWarning(ULogType.PjSip, entry.msg)
				ULogLevel.INFO -> uLogger.logInfo(ULogType.PjSip, entry.msg)
				ULogLevel.DEBUG -> uLogger.logDebug(ULogType.PjSip, entry.msg)
				ULogLevel.VERBOSE -> uLogger.logVerbose(ULogType.PjSip, entry.msg)
				else -> uLogger.logError(ULogType.PjSip, entry.msg, null)
			}
		}
	}
}
