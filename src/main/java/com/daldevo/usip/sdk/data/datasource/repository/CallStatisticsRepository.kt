/*
 * Declares internal per-call statistics access: lookups by call id return nullable results,
 * resetStatistics targets one call, and clearStatistics takes no id.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.domain.model.UCallStatisticsConfig
import com.daldevo.usip.sdk.domain.statistics.UCallMosStatistics
import com.daldevo.usip.sdk.domain.statistics.UCallStatistics

internal interface CallStatisticsRepository {
    fun getStatistics(callId: Int): UCallStatistics?
    fun getMosStatistics(callId: Int): UCallMosStatistics?
    fun getMosValue(callId: Int): Int?
    fun clearStatistics()
    fun resetStatistics(callId: Int)
    fun configure(config: UCallStatisticsConfig)
}
