package net.evvotec.sip.domain.analytics

import com.daldevo.uanalytics.IAnalytics

/**
 * Its screen logs its events through analytics.
 */
class CallRoutingPortalAnalyticsHelper(analytics: IAnalytics) : AnalyticsHelper(analytics)
