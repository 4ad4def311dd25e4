/*
 * Holds the five trace ids of one search over channels and builds the parameter sets those traces
 * carry. Callers store the ids in trace. reset passes each id to stopTraceWithStatus with status
 * false, then restores EMPTY, so a second reset hands on only -1 ids.
 */
package net.evvotec.sip.domain.analytics

import androidx.compose.runtime.internal.StabilityInferred
import com.daldevo.uanalytics.IAnalytics
import com.daldevo.uanalytics.ParamNames
import com.daldevo.uanalytics.ParamValues
import com.daldevo.uanalytics.Params
import net.evvotec.sip.di.application.user.UserScope

@UserScope
@StabilityInferred(parameters = 1)
class SearchOverChannelsAnalyticsHelper(
    analytics: IAnalytics
) : AnalyticsHelper(analytics) {

    companion object {
        fun buildSourceParams(source: ParamValues, searchStringLength: Int): Params {
            return Params.Builder().apply {
                putParamValue(ParamNames.SEARCH_OVER_CHANNELS_SOURCE, source)
                putParam(ParamNames.SEARCH_STRING_LENGTH, searchStringLength)
            }.build()
        }

        /**
         * The result comes from toResultValue called on a nullable receiver, so a null throwable
         * is accepted here.
         */
        fun buildErrorParams(throwable: Throwable?) =
            Params.Builder().apply {
                putParamValue(ParamNames.RESULT, throwable.toResultValue())
            }.build()
    }

    @StabilityInferred(parameters = 1)
    data class SearchOverChannelsTrace(
        val searchPeopleForTopChannelsIndex: Int,
        val searchChannelsForTopChannelsIndex: Int,
        val searchPeopleIndex: Int,
        val searchRecentForChannelsIndex: Int,
        val searchPublicForChannelsIndex: Int
    ) {
        companion object {
            /**
             * -1 in every slot marks each index as holding no trace.
             */
            val EMPTY = SearchOverChannelsTrace(-1, -1, -1, -1, -1)
        }
    }

    var trace: SearchOverChannelsTrace = SearchOverChannelsTrace.EMPTY

    fun reset() {
        stopTraceWithStatus(trace.searchPeopleForTopChannelsIndex, false)
        stopTraceWithStatus(trace.searchChannelsForTopChannelsIndex, false)
        stopTraceWithStatus(trace.searchPeopleIndex, false)
        stopTraceWithStatus(trace.searchRecentForChannelsIndex, false)
        stopTraceWithStatus(trace.searchPublicForChannelsIndex, false)
        trace = SearchOverChannelsTrace.EMPTY
    }
}
