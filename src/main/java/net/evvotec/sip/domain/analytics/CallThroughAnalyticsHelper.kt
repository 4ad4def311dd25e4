package net.evvotec.sip.domain.analytics

import com.daldevo.uanalytics.IAnalytics
import com.daldevo.uanalytics.event.Event

/**
 * Call-through and calling-network screens log their events through it.
 */
class CallThroughAnalyticsHelper(analytics: IAnalytics) : AnalyticsHelper(analytics) {

    fun trackEvent(event: Event) {
        analytics.logEvent(event, null)
    }
}
