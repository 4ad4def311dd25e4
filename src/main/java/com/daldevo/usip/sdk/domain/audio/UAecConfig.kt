package com.daldevo.usip.sdk.domain.audio

/**
 * Echo canceller settings: the canceller type and its aggressiveness give the pjmedia echo flags,
 * the isBit* switches add the extra flag bits 0x10..0x80.
 */
data class UAecConfig(
    val capture: UAecType,
    val playback: UAecAggressiveness,
    val isBit10: Boolean,
    val isBit20: Boolean,
    val isBit40: Boolean,
    val isBit80: Boolean,
    val ecTailLength: Long,
)

enum class UAecType(val flags: Long) {
    DEFAULT(0L),
    SPEEX(1L),
    SIMPLE(2L),
    WEBRTC(3L),
    WEBRTC_AEC3(4L)
}

enum class UAecAggressiveness(val flags: Long) {
    DEFAULT(0L),
    CONSERVATIVE(0x100L),
    MODERATE(0x200L),
    AGGRESSIVE(0x300L)
}
