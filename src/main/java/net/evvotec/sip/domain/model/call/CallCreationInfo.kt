package net.evvotec.sip.domain.model.call

import java.io.Serializable

/**
 * When and how a call was handed to the call service: whether a 180 Ringing may be buffered, the
 * push's arrival time (extTime), the time the push was sent (callbackTime) and the time the
 * service intent was made (intentTime). -1 marks a time that does not apply.
 */
data class CallCreationInfo(
    val have180Buffer: Boolean,
    val extTime: Long,
    val callbackTime: Long,
    val intentTime: Long
) : Serializable
