package com.daldevo.usip.sdk.domain.audio

/**
 * Which audio settings the SDK applies: codec settings, device settings, both or none.
 */
enum class AudioConfigType {
    NONE,
    ONLY_CODEC,
    ONLY_DEVICE,
    CODEC_AND_DEVICE
}
