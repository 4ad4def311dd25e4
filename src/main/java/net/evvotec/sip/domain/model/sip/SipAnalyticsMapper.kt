package net.evvotec.sip.domain.model.sip

import com.google.gson.Gson
import javax.inject.Inject

/**
 * Turns a call's analytics info into the JSON a worker carries until it is sent, and back.
 */
class SipAnalyticsMapper @Inject constructor() {

    private val gson = Gson()

    fun toJson(info: CallAnalyticsInfo): String = gson.toJson(info)

    fun fromJson(json: String): CallAnalyticsInfo = gson.fromJson(json, CallAnalyticsInfo::class.java)
}
