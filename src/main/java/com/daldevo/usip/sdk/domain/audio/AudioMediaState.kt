package com.daldevo.usip.sdk.domain.audio

/**
 * Hold and mute flags of a call's audio at one moment.
 */
data class AudioMediaState(
    val callId: Int,
    val callHold: Boolean,
    val muteCall: Boolean,
)
