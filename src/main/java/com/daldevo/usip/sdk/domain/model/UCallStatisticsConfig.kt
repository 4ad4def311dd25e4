package com.daldevo.usip.sdk.domain.model

/**
 * Represents a [UCall] statistics configuration.
 *
 * @param samplingPeriodMs The frequency of packet counting and jitter calculations.
 * @param accumulatePeriodMs The frequency of RTCP generation.
 * @param delayBeforeFirstMosMs Delay before the first MOS calculation.
 * @param notificationPeriodMs The frequency of MOS notifications.
 * @param notificationCalculationErrorMs Error in calculating notification frequency (see [notificationPeriodMs]).
 */
data class UCallStatisticsConfig(
    val samplingPeriodMs: Int,
    val accumulatePeriodMs: Int,
    val delayBeforeFirstMosMs: Int,
    val notificationPeriodMs: Int,
    val notificationCalculationErrorMs: Int,
) {
    /**
     * Empty, but it lets extension functions be declared on the companion and called through the
     * type name.
     */
    companion object
}
