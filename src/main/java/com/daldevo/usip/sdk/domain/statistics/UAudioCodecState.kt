/*
 * Codec details of a call's audio stream.
 */
package com.daldevo.usip.sdk.domain.statistics

import java.util.Locale

data class UAudioCodecState(
    val rxPtCode: Int,
    val txPtCode: Int,
    val codecName: String,
    val clockRate: Long,
    val channelsCount: Int,
    val payloadType: Long,
    val packetTimeMs: Long
) {
    /**
     * True when the codec name contains "opus" in any letter case, such as "OPUS/48000".
     */
    val isOpus: Boolean
        get() = codecName.lowercase(Locale.ROOT).contains("opus")
}
