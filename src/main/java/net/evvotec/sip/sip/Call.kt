package net.evvotec.sip.sip

/**
 * One SIP call as the app sees it. state uses CallState's codes (0 active, 1 ended, 3 incoming,
 * 4 outgoing, 5 on hold).
 */
data class Call(
    val callId: Int,
    val isOutgoing: Boolean,
    val sipCallId: String?,
    val ciscoGuid: String?,
    val address: String?,
    val phoneNumber: String?,
    val state: Int,
    val isCallInConference: Boolean,
    val isEstablished: Boolean,
    val startTime: Long,
    val endTime: Long,
    val remoteName: String?,
    val callee: String?,
    val isEncrypted: Boolean = false,
    val diversionInfo: DiversionInfo? = null,
    val vendorTag: String? = null,
    val vendorCallId: String? = null,
    val alternateName: String? = null,
)
