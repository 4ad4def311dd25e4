/*
 * Holds the single statistics config in a volatile field, so a write from any thread is seen by
 * later reads; reset brings back DEFAULT.
 */
package com.daldevo.usip.sdk.data.datasource.storage

import com.daldevo.usip.sdk.domain.model.UCallStatisticsConfig
import javax.inject.Singleton

interface CallStatisticsConfigStorage {
    fun getConfig(): UCallStatisticsConfig
    fun setConfig(config: UCallStatisticsConfig)
    fun reset()
}

@Singleton
class UCallStatisticsConfigStorage : CallStatisticsConfigStorage {
    @Volatile private var config = DEFAULT

    override fun getConfig(): UCallStatisticsConfig = config
    override fun setConfig(config: UCallStatisticsConfig) { this.config = config }
    override fun reset() { config = DEFAULT }

    companion object {
        /**
         * With these values, UCallStatisticsRepository.configure waits samplingPeriodMs, which is
         * 1000 ms, before each pass.
         */
        val DEFAULT = UCallStatisticsConfig(
            samplingPeriodMs = 1000,
            accumulatePeriodMs = 10000,
            delayBeforeFirstMosMs = 5000,
            notificationPeriodMs = 5000,
            notificationCalculationErrorMs = 500,
        )
    }
}
