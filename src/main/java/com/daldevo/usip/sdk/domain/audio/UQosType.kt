package com.daldevo.usip.sdk.domain.audio

/**
 * QoS class of the sockets; [value] is the pj_qos_type number.
 */
enum class UQosType(val value: Int) {
    BEST_EFFORT(0),
    BACKGROUND(1),
    VIDEO(2),
    VOICE(3),
    CONTROL(4),
    SIGNALLING(5)
}
