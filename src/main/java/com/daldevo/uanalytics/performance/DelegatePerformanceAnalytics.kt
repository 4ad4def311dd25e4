/*
 * Times traces locally and reports them through a callback: startTrace stamps the current epoch
 * milliseconds on a new DelegateTraceWrapper, and finishing stops it, which hands the trace,
 * elapsed milliseconds and params to traceFactory.
 */
package com.daldevo.uanalytics.performance

import com.daldevo.uanalytics.Params
import kotlinx.datetime.Clock

internal open class DelegatePerformanceAnalytics(private val traceFactory: (Trace, Long, Params) -> Unit) : IPerformanceAnalytics {
	override fun startTrace(trace: Trace): TraceWrapper {
		return DelegateTraceWrapper(onStop = { elapsedMillis, params -> traceFactory(trace, elapsedMillis, params) })
				.also { it.startTime = Clock.System.now().toEpochMilliseconds() }
	}

	override fun finishTrace(traceWrapper: TraceWrapper, params: Params) {
		traceWrapper.stop(params)
	}
}
