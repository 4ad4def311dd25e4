/*
 * Analytics helper for REST API code that adds nothing to its base helper.
 */
package net.evvotec.sip.domain.analytics

import androidx.compose.runtime.internal.StabilityInferred
import com.daldevo.uanalytics.IAnalytics

@StabilityInferred(parameters = 1)
class RestApiAnalyticsHelper(analytics: IAnalytics) : AnalyticsHelper(analytics)
