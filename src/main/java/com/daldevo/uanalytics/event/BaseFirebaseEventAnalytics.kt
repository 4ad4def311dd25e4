/*
 * Caps event names at 40 characters before a backend sees them: a longer name is logged, then cut
 * to its first 40 characters, so a 45-character name arrives as those 40. Subclasses deliver the
 * name and the raw parameter map through sendEvent.
 */
package com.daldevo.uanalytics.event

import com.daldevo.uanalytics.utils.log.Logger
import com.daldevo.uanalytics.utils.log.ULogType

private const val MAX_EVENT_NAME_LENGTH = 40

internal abstract class BaseFirebaseEventAnalytics(protected val logger: Logger) : IEventAnalytics {
	
	override fun logEvent(event: Event) {

		// Trim event name to max allowed length
		val truncateEventName = event.name.value.length > MAX_EVENT_NAME_LENGTH
		val eventName = if (truncateEventName) {
			logger.logType(
					ULogType.Event.instance,
					"logEvent: Event name exceeds the maximum allowed length. eventName=${event.name.value}"
			)
			event.name.value.take(MAX_EVENT_NAME_LENGTH)
		} else {
			event.name.value
		}

		sendEvent(eventName, event.params.params)
	}

	abstract fun sendEvent(eventName: String, params: Map<String, Any?>)
}
