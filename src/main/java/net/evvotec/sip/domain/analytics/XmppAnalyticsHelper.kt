/*
 * Starts and stops XMPP performance traces on the shared analytics: IQ traces, message traces and
 * finishes that carry a result value. The start methods return whatever startTrace returns. The
 * pending fields let callers keep ids between start and finish, with -1 meaning none.
 */
package net.evvotec.sip.domain.analytics

import androidx.compose.runtime.internal.StabilityInferred
import com.daldevo.uanalytics.IAnalytics
import com.daldevo.uanalytics.ParamNames
import com.daldevo.uanalytics.ParamValues
import com.daldevo.uanalytics.Params
import com.daldevo.uanalytics.performance.SimpleTrace
import com.daldevo.uanalytics.performance.Traces
import org.jivesoftware.smack.packet.IQ

@StabilityInferred(parameters = 1)
class XmppAnalyticsHelper(analytics: IAnalytics) : AnalyticsHelper(analytics) {
    var pendingIqTraceId: Int = -1
    var pendingSendTraceId: Int = -1
    var pendingMessageTraceId: Int = -1

    /**
     * Joins the child element name, namespace and IQ type with underscores. For example, a query
     * element in jabber:iq:roster of type get gives "query_jabber:iq:roster_get".
     */
    fun startIqTrace(iqRequest: IQ) = with(iqRequest) {
        analytics.startTrace(
            SimpleTrace(
                Traces.XMPP_IQ.traceName,
                Params.Builder().apply {
                    putParam(
                        ParamNames.IQ_DESCRIPTOR,
                        "${childElementName}_${childElementNamespace}_$type"
                    )
                }.build()
            )
        )
    }

    fun startMessageTrace(chatType: ParamValues, messageType: ParamValues): Int {
        return analytics.startTrace(
            SimpleTrace(
                Traces.XMPP_MESSAGE.traceName,
                Params.Builder().apply {
                    putParamValue(ParamNames.MESSAGE_TYPE, messageType)
                    putParamValue(ParamNames.CHAT_TYPE, chatType)
                }.build()
            )
        )
    }

    @Synchronized
    fun finishIqTrace(status: Boolean) {
        // Clearing the id after stopping means a repeated call does nothing until a new id is
        // stored.
        if (pendingIqTraceId != -1) {
            stopTraceWithStatus(pendingIqTraceId, status)
            pendingIqTraceId = -1
        }
    }

    fun finishTrace(traceId: Int, resultValue: ParamValues) {
        // A -1 id is ignored. Otherwise the trace stops with status true whatever the result value
        // says.
        if (traceId != -1) {
            stopTrace(
                traceId,
                Params.Builder().apply {
                    putParamValue(ParamNames.RESULT, resultValue)
                }.build(),
                status = true
            )
        }
    }
}
