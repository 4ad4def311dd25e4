package com.daldevo.uanalytics.event

/**
 * Sends one event to a backend.
 */
interface IEventAnalytics {
	fun logEvent(event: Event)
}
