package com.daldevo.uanalytics.performance

import com.daldevo.uanalytics.Params

/**
 * Starts a trace on a backend and finishes it through the returned wrapper.
 */
interface IPerformanceAnalytics {
	fun startTrace(trace: Trace): TraceWrapper
	fun finishTrace(traceWrapper: TraceWrapper, params: Params)
}
