package net.evvotec.sip.domain.model.sip

/**
 * One statistics report of a call's audio stream.
 */
data class CallStats(
    val localSdp: String?,
    val remoteSdp: String?,
    val srcPort: Long,
    val dstPort: Long,
    val outBytes: Long,
    val inBytes: Long,
    val lostPackets: Long,
    val outboundPackets: Long,
    val jitter: Int,
    val outboundRate: Int,
    val inboundRate: Int,
    val roundtripTime: Int,
    val codec: Int,
    val callDuration: Int,
    val jitterBuffer: Double,
    val mos: Double,
    val isVideoConference: Boolean
)
