/*
 * Receives a call's statistics snapshot and its MOS figures together, keyed by call id.
 */
package com.daldevo.usip.sdk.domain.statistics

interface StatisticsListenerSafeHolder {
    fun onUpdated(callId: Int, common: UCallStatistics, mos: UCallMosStatistics)
}
