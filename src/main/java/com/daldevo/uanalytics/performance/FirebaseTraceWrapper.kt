package com.daldevo.uanalytics.performance

import com.daldevo.uanalytics.Params

/**
 * Puts the start and stop params on the Firebase trace as attributes, then stops it.
 */
internal class FirebaseTraceWrapper(
		private val trace: Trace,
		private val firebaseTrace: com.google.firebase.perf.metrics.Trace
) : TraceWrapper {
	override fun stop(params: Params) {
		(trace.params.toStringMap() + params.toStringMap()).forEach { (key, value) ->
			firebaseTrace.putAttribute(key, value)
		}
		firebaseTrace.stop()
	}
}
