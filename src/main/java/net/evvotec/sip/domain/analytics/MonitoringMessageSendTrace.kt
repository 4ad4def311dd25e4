/*
 * Times one outgoing message send as a trace. start opens a message trace tagged with the chat
 * type and message type, and finish stops it with a RESULT taken from the throwable. Both methods
 * are synchronized on the instance. finish resets traceId to -1, so a second finish without a new
 * start logs nothing.
 */
package net.evvotec.sip.domain.analytics

import androidx.compose.runtime.internal.StabilityInferred
import com.daldevo.uanalytics.ParamNames
import com.daldevo.uanalytics.ParamValues
import com.daldevo.uanalytics.Params

@StabilityInferred(parameters = 1)
class MonitoringMessageSendTrace(
    private val xmppAnalyticsHelper: XmppAnalyticsHelper,
    isChannel: Boolean,
    private val messageType: ParamValues
) : XmppMessageTrace {

    private val chatType: ParamValues = if (isChannel) ParamValues.CHAT_CHANNEL else ParamValues.CHAT_PERSONAL
    private var traceId: Int = -1

    @Synchronized
    override fun start() {
        traceId = xmppAnalyticsHelper.startMessageTrace(chatType, messageType)
    }

    @Synchronized
    override fun finish(throwable: Throwable?, status: Boolean) {
        val resultValue = throwable.toResultValue()
        if (traceId != -1) {
            xmppAnalyticsHelper.stopTrace(
                traceId,
                Params.Builder().apply {
                    putParamValue(ParamNames.RESULT, resultValue)
                }.build(),
                true
            )
        }
        traceId = -1
    }
}
