/*
 * Reports a finished trace to Pendo as a tracked event named after the trace; the measured elapsed
 * time is discarded.
 */
package com.daldevo.uanalytics.performance

import com.daldevo.uanalytics.pendo.IPendo
import com.daldevo.uanalytics.pendo.PendoImpl

internal class PendoPerformanceAnalytics(pendo: PendoImpl) : DelegatePerformanceAnalytics({ trace, _, params ->
	pendo.track(trace.name, params.params)
}) {

	private val pendo: IPendo = pendo
}
