/*
 * Snapshot of one call's statistics, grouping its identifiers, RTP receive and send state, RTT
 * summary, codec, jitter buffer, Opus and media levels.
 */
package com.daldevo.usip.sdk.domain.statistics

data class UCallStatistics(
    val ciscoGuid: String,
    val sipCallId: String,
    val rxState: UReceivedRtpState,
    val txState: USentRtpState,
    val rttState: UMathState,
    val audioCodecState: UAudioCodecState,
    val jitterBufferState: UJitterBufferState,
    val creationTimeMs: Long,
    val opusStatistics: UOpusStatistics,
    val mediaState: UCallMediaState
)
