package com.daldevo.usip.sdk.domain.model

/**
 * The Opus codec configuration.
 *
 * @param channelCount The channel of audio to encode. Valid values are 1 and 2.
 * @param complexity Constrains the trade-offs between CPU usage, latency and quality.
 * Legal values range from 0 to 10 inclusive, with 10 being the highest complexity.
 * @param packetTimeMs The packet time in milliseconds.
 * @param bitRate The maximum average bitrate to use when sending data in bits/second.
 * @param sampleRate The sample rate to use.
 * @param packetLossPercents The expected packet loss percent, used to make packets robust against network losses.
 * @param useConstantBitRate Whether to use constant bit rate during encoding.
 */
data class UOpusCodecConfig(
    val channelCount: Int,
    val complexity: Int,
    val packetTimeMs: Long,
    val bitRate: Long,
    val sampleRate: Long,
    val packetLossPercents: Int,
    val useConstantBitRate: Boolean,
) {
    /**
     * Empty, but it lets extension functions be declared on the companion and called through the
     * type name.
     */
    companion object
}
