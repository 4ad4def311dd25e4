/*
 * Jitter buffer figures: average burst and size.
 */
package com.daldevo.usip.sdk.domain.statistics

data class UJitterBufferState(
    val avgBurst: Long,
    val size: Long
)
