/*
 * Supplies the FirebasePerformance singleton through AnalyticsProvider, calling getInstance on
 * every get.
 */
package com.daldevo.uanalytics.performance.provider

import com.google.firebase.perf.FirebasePerformance
import com.daldevo.uanalytics.base.AnalyticsProvider

class FirebasePerformanceProvider : AnalyticsProvider<FirebasePerformance> {
    override fun get(): FirebasePerformance {
        return FirebasePerformance.getInstance()
    }
}
