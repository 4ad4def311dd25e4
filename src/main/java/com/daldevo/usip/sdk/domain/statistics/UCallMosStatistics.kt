package com.daldevo.usip.sdk.domain.statistics

/**
 * MOS of a call: [has] false until the call has statistics; the listening quality of the last
 * sample, the best and the average.
 */
data class UCallMosStatistics(
    val has: Boolean,
    val mos: Double,
    val lastMosLq: Double,
    val maxMosLq: Double,
    val avgMosLq: Double,
) {
    companion object {
        val NONE = UCallMosStatistics(false, 0.0, 0.0, 0.0, 0.0)
    }
}
