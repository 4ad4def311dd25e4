/*
 * Callback that receives general and MOS statistics for a call given by callId.
 */
package com.daldevo.usip.sdk.domain.statistics

interface StatisticsListener {
    fun onStatisticsUpdated(callId: Int, common: UCallStatistics, mos: UCallMosStatistics)
}
