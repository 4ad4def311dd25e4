/*
 * Routes analytics calls either to the injected group objects or, when an AnalyticsType is given,
 * to the single cached instance for that type from AnalyticsStorage. Traces are started through
 * the performance group and kept in the shared wrapper storage under an integer id, which the
 * caller passes back to stopTrace.
 */
package com.daldevo.uanalytics

import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.event.GroupEventAnalytics
import com.daldevo.uanalytics.performance.GroupPerformanceAnalytics
import com.daldevo.uanalytics.performance.Trace
import com.daldevo.uanalytics.performance.TraceWrapper
import com.daldevo.uanalytics.user.Configuration
import com.daldevo.uanalytics.user.GroupUserAnalytics

class Analytics(
    val userAnalytics: GroupUserAnalytics,
    val eventAnalytics: GroupEventAnalytics,
    val performanceAnalytics: GroupPerformanceAnalytics,
    val storage: AnalyticsStorage,
    val traceWrappersStorage: AnalyticsTraceWrappersStorage
) : IAnalytics {

    override fun configure(configuration: Configuration) {
        this.userAnalytics.configure(configuration)
    }

    override fun startTrace(trace: Trace): Int {
        val traceWrapper: TraceWrapper = performanceAnalytics.startTrace(trace)
        // The counter starts at 0 and is incremented before it is read, so the first id is 1 and
        // concurrent calls get distinct ids.
        val id = traceWrappersStorage.idCounter.incrementAndGet()

        traceWrappersStorage.traceWrappers[id] = traceWrapper

        return id
    }

    override fun stopTrace(id: Int, params: Params, success: Boolean) {
        // The wrapper is removed even when success is false, so a failed trace is dropped
        // unfinished; an unknown or already stopped id yields null and does nothing.
        val traceWrapper = traceWrappersStorage.traceWrappers.remove(id)

        if (traceWrapper != null && success) {
            performanceAnalytics.finishTrace(traceWrapper, params)
        }
    }

    override fun isEnabled(): Boolean {
        // Only the PENDO user analytics decides this, and it is created on the first call if
        // absent.
        return storage.getUserAnalytics(AnalyticsType.PENDO).isEnabled
    }

    override fun logEvent(event: Event, analyticsType: AnalyticsType?) {
        if (analyticsType != null) {
            val analytics = storage.getEventAnalytics(analyticsType)
            analytics.logEvent(event)
        } else {
            eventAnalytics.logEvent(event)
        }
    }

    override fun setUserFeatures(userFeatureSet: List<*>) {
        storage.getUserAnalytics(AnalyticsType.PENDO).updateUserFeatureSet(userFeatureSet.map { it.toString() })
    }

    override fun reset(analyticsType: AnalyticsType?) {
        // A null type resets every analytics in the group; a given type resets only that cached
        // instance.
        if (analyticsType == null) {
            this.userAnalytics.reset()
        } else {
            val analytics = storage.getUserAnalytics(analyticsType)
            analytics.reset()
        }
    }
}
