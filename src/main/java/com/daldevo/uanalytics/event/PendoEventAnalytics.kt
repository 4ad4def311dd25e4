/*
 * Forwards each event's untruncated name and raw parameter map to Pendo's track call.
 */
package com.daldevo.uanalytics.event

import com.daldevo.uanalytics.pendo.IPendo
import com.daldevo.uanalytics.pendo.PendoImpl

internal class PendoEventAnalytics(pendo: PendoImpl) : IEventAnalytics {

	private val pendo: IPendo = pendo

	override fun logEvent(event: Event) {
		pendo.track(event.name.value, event.params.params)
	}
}
