package com.daldevo.usip.sdk.domain.statistics

/**
 * RTP counters of the received stream.
 */
data class UReceivedRtpState(
    val bytes: Long,
    val packets: Long,
    val lostPackets: Long,
    val jitter: UMathState,
) {
    val packetsLost: Long get() = lostPackets
    val jitterBuffer: URtpJitter get() = URtpJitter(jitter.last)
}

/**
 * RTP counters of the sent stream (as the far end reports them).
 */
data class USentRtpState(
    val bytes: Long,
    val packets: Long,
    val lostPackets: Long,
    val jitter: UMathState,
    val nackCount: Long = 0,
    val usefulNackCount: Long = 0,
) {
    val packetsLost: Long get() = lostPackets
    val jitterBuffer: URtpJitter get() = URtpJitter(jitter.last)
}

/**
 * The jitter of one direction's latest report (ms).
 */
data class URtpJitter(val jitter: Int)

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
