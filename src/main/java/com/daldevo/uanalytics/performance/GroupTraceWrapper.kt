/*
 * Stops each child wrapper through the backend that created it, passing the same params to all.
 */
package com.daldevo.uanalytics.performance

import com.daldevo.uanalytics.Params

internal class GroupTraceWrapper(private val wrappers: Map<IPerformanceAnalytics, TraceWrapper>) : TraceWrapper {
	override fun stop(params: Params) {
		wrappers.forEach { (analytics, wrapper) ->
			analytics.finishTrace(wrapper, params)
		}
	}
}
