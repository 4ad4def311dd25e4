package net.evvotec.sip.domain.model.sip

/**
 * What a call rating is sent with: the call's ids, its [duration] in seconds, whether several
 * calls took part, the user's [rating] (-1 when there was no call) and the average MOS.
 */
data class CallAnalyticsInfo(
    val ciscoGuid: String?,
    val sipCallId: String?,
    val duration: Long,
    val isMultipleCalls: Boolean,
    val rating: Int,
    val mos: Double?
)
