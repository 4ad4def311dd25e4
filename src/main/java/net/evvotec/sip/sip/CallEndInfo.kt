package net.evvotec.sip.sip

/**
 * Why and how a call ended, with its last MOS values and the SDK's call statistics value.
 */
data class CallEndInfo(
    val reason: Reason,
    val statusCode: Int,
    val statusText: String,
    val mos: MOS?,
    val wasConnected: Boolean,
    val callId: Int
) {
    enum class Reason { HANGUP_BY_USER, HANGUP_BY_SUBSCRIBER, REJECT, FAILURE }

    data class MOS(val lastMosLq: Double, val maxMosLq: Double, val avgMosLq: Double)
}
