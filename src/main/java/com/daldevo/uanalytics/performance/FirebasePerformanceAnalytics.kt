/*
 * Runs traces on Firebase Performance: startTrace creates and starts a native trace named after
 * the Trace and returns it wrapped in a FirebaseTraceWrapper, and finishTrace passes the params to
 * that wrapper's stop.
 */
package com.daldevo.uanalytics.performance

import com.google.firebase.perf.FirebasePerformance
import com.daldevo.uanalytics.Params
import com.daldevo.uanalytics.base.AnalyticsProvider
import com.daldevo.uanalytics.performance.provider.FirebasePerformanceProvider
import com.daldevo.uanalytics.utils.log.Logger

internal class FirebasePerformanceAnalytics(
        logger: Logger,
        provider: FirebasePerformanceProvider
) : BaseFirebasePerformanceAnalytics(logger) {

	private val provider: AnalyticsProvider<FirebasePerformance> = provider
	
	override fun startTrace(trace: Trace): TraceWrapper {
		
		// The provider must return an instance here, since the cast fails on null.
		val firebaseTrace = (provider.get() as FirebasePerformance).newTrace(trace.name)
		
		val wrapper = FirebaseTraceWrapper(
				trace = trace,
				firebaseTrace = firebaseTrace
		)

		firebaseTrace.start()

		return wrapper
	}

	override fun finishTrace(traceWrapper: TraceWrapper, params: Params) {
		traceWrapper.stop(params)
	}
}
