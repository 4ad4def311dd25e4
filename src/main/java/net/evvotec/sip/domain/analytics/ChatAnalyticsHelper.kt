package net.evvotec.sip.domain.analytics

import com.daldevo.uanalytics.IAnalytics
import com.daldevo.uanalytics.ParamNames
import com.daldevo.uanalytics.Params
import com.daldevo.uanalytics.performance.Traces
import net.evvotec.sip.data.datasource.storages.IAnalyticsParametersStorage
import net.evvotec.sip.domain.model.messaging.Chat

/**
 * Times opening a chat: the trace started when the chat screen opens ends once its history has
 * loaded or failed to.
 */
class ChatAnalyticsHelper(
    analytics: IAnalytics,
    val paramsStorage: IAnalyticsParametersStorage,
) : AnalyticsHelper(analytics) {

    fun trackChatOpening(chat: Chat?, error: Throwable?) {
        if (chat == null) return
        val params = Params.Builder().apply {
            putParamValue(ParamNames.RESULT, error.toResultValue())
        }.build()
        stopTrace(Traces.UI_OPEN_CHAT_AND_SHOW_LOADED_HISTORY, params, true)
    }
}
