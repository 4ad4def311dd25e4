/*
 * Wraps an XMPP_SEND_MESSAGE_WITH_ACK trace. start opens it through the helper's analytics, and
 * finish hands the caller's status to stopTraceWithStatus and resets traceId to -1, so repeated
 * finishes stop it at most once.
 */
package net.evvotec.sip.domain.analytics

import androidx.compose.runtime.internal.StabilityInferred
import com.daldevo.uanalytics.performance.Traces

@StabilityInferred(parameters = 1)
class MonitoringSendingMessageWithAckTrace(private val xmppAnalyticsHelper: XmppAnalyticsHelper) : XmppMessageTrace {
    private var traceId: Int = -1

    @Synchronized
    override fun start() {
        traceId = xmppAnalyticsHelper.analytics.startTrace(Traces.XMPP_SEND_MESSAGE_WITH_ACK)
    }

    @Synchronized
    override fun finish(throwable: Throwable?, status: Boolean) {
        if (traceId != -1) {
            xmppAnalyticsHelper.stopTraceWithStatus(traceId, status)
        }
        traceId = -1
    }
}
