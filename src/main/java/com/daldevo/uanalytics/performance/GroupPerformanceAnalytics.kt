/*
 * Starts the trace on every listed backend and returns the wrappers bundled so they stop together.
 */
package com.daldevo.uanalytics.performance

import com.daldevo.uanalytics.Params

class GroupPerformanceAnalytics(private val analytics: List<IPerformanceAnalytics>) : IPerformanceAnalytics {
	override fun startTrace(trace: Trace): TraceWrapper {
		return GroupTraceWrapper(
				analytics.associateWith {
					it.startTrace(trace)
				}
		)
	}

	override fun finishTrace(traceWrapper: TraceWrapper, params: Params) {
		traceWrapper.stop(params)
	}
}
