/*
 * Writes each event's string form to the logger under the event log type.
 */
package com.daldevo.uanalytics.event

import com.daldevo.uanalytics.utils.log.Logger
import com.daldevo.uanalytics.utils.log.ULogType

internal class LogEventAnalytics(private val logger: Logger) : IEventAnalytics {

	override fun logEvent(event: Event) {
		logger.log(ULogType.Event.instance, event.toString())
	}
}
