package net.evvotec.sip.domain.model.sip

import com.google.gson.Gson
import javax.inject.Inject
import net.evvotec.sip.service.CallStatistics

/**
 * Turns a call's analytics info into the JSON a worker carries until it is sent, and back.
 */
class SipAnalyticsMapper @Inject constructor() {

    private val gson = Gson()

    fun toJson(info: CallAnalyticsInfo): String = gson.toJson(info)

    fun fromJson(json: String): CallAnalyticsInfo = gson.fromJson(json, CallAnalyticsInfo::class.java)

    /**
     * The info of one rating from the statistics (CallStatistics) of the calls it covers: their
     * total duration in seconds, their average MOS, not rated yet (-1), and the SIP ids of a single call.
     */
    fun toCallAnalyticsInfo(callStats: List<*>): CallAnalyticsInfo {
        val stats = callStats.filterIsInstance<CallStatistics>()
        val duration = stats.filter { it.startTimeMillis >= 0 && it.endTimeMillis >= it.startTimeMillis }
            .sumOf { (it.endTimeMillis - it.startTimeMillis) / 1000 }
        val mos = stats.map { it.averageMos }.filter { it > 0 }.takeIf { it.isNotEmpty() }?.average()
        val single = stats.singleOrNull()
        return CallAnalyticsInfo(single?.ciscoGuid, single?.sipCallId, duration, stats.size > 1, -1, mos)
    }
}
