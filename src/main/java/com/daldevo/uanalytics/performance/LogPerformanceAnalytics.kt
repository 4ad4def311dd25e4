/*
 * Logs each finished trace as its name, locally measured elapsed milliseconds and parameter
 * strings, using the timing from DelegatePerformanceAnalytics.
 */
package com.daldevo.uanalytics.performance

import com.daldevo.uanalytics.utils.log.Logger
import com.daldevo.uanalytics.utils.log.ULogType

internal class LogPerformanceAnalytics(logger: Logger) : DelegatePerformanceAnalytics({ trace, elapsedMillis, params ->
	logger.log(ULogType.Performance.instance, "Trace: '${trace.name}', elapsed: $elapsedMillis ms, params: ${params.toStringMap()}")
})
