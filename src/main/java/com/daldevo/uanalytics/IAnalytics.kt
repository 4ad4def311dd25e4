/*
 * Defines the facade Analytics implements; the optional analyticsType defaults to null, which
 * sends the call to the group objects instead of one type.
 */
package com.daldevo.uanalytics

import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.performance.Trace
import com.daldevo.uanalytics.user.Configuration

interface IAnalytics {
    fun configure(configuration: Configuration)
    fun startTrace(trace: Trace): Int
    fun setUserFeatures(userFeatureSet: List<*>)
    fun stopTrace(id: Int, params: Params, success: Boolean)
    fun logEvent(event: Event, analyticsType: AnalyticsType? = null)
    fun reset(analyticsType: AnalyticsType? = null)
    fun isEnabled(): Boolean
}
