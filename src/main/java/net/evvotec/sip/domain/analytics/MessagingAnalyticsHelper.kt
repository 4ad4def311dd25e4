/*
 * Messaging analytics helper that adds one mutable trace id, starting at -1.
 */
package net.evvotec.sip.domain.analytics

import androidx.compose.runtime.internal.StabilityInferred
import com.daldevo.uanalytics.IAnalytics

@StabilityInferred(parameters = 1)
class MessagingAnalyticsHelper(analytics: IAnalytics) : AnalyticsHelper(analytics) {
    var messageTraceId: Int = -1
}
