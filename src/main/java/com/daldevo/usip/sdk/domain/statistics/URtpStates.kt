package com.daldevo.usip.sdk.domain.statistics

/**
 * RTP counters of the received stream.
 */
data class UReceivedRtpState(
    val bytes: Long,
    val packets: Long,
    val lostPackets: Long,
    val jitter: UMathState,
)

/**
 * RTP counters of the sent stream (as the far end reports them).
 */
data class USentRtpState(
    val bytes: Long,
    val packets: Long,
    val lostPackets: Long,
    val jitter: UMathState,
)

/**
 * Opus decoder counters.
 */
data class UOpusStatistics(
    val allPackets: Long,
    val fecPackets: Long,
    val audioPackets: Long,
    val fecTriedToRecoverPackets: Long,
    val copyRecoveredPackets: Long,
    val plcRecoveredPackets: Long,
    val fecRecoveredPackets: Long,
)
