/*
 * Fans each event out to every listed backend, in list order.
 */
package com.daldevo.uanalytics.event

class GroupEventAnalytics(private val analytics: List<IEventAnalytics>) : IEventAnalytics {
	override fun logEvent(event: Event) {
		analytics.forEach {
			it.logEvent(event)
		}
	}
}
