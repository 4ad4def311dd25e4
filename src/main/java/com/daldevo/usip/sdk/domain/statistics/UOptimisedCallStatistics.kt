package com.daldevo.usip.sdk.domain.statistics

/**
 * Statistics of one sampling interval of a call: the RTP counters of the interval, the round
 * trip time and the received bitrate (bits per second).
 */
data class UOptimisedCallStatistics(
    val rxState: RtpState,
    val txState: RtpState,
    val rttMs: Int,
    val bitrate: Double,
    val creationTimeMs: Long,
) {
    data class RtpState(
        val packetsLost: Int,
        val numberOfPackets: Int,
        val jitter: Int,
    )
}
