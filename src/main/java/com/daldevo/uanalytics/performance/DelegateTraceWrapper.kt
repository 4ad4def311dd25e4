/*
 * Measures wall-clock time from startTime to stop and calls onStop once per start.
 */
package com.daldevo.uanalytics.performance

import com.daldevo.uanalytics.Params
import kotlinx.datetime.Clock

internal class DelegateTraceWrapper(
		private val onStop: (Long, Params) -> Unit
) : TraceWrapper {

	var startTime = -1L

	override fun stop(params: Params) {

		// -1 means not started or already stopped; a start at 1000 and a stop at 1250 report 250,
		// and a second stop does nothing.
		if (startTime == -1L) {
			return
		}

		val elapsedMills = Clock.System.now().toEpochMilliseconds() - startTime
		onStop(elapsedMills, params)
		startTime = -1
	}
}
