package net.evvotec.sip.domain.model.messaging

/**
 * Which kinds of messaging the user may use: chat (gated by the user's directory entry) and SMS
 * (gated by the SMS configuration).
 */
data class UserMessagingState(
    val isChatMessagingEnabled: Boolean,
    val isSmsMessagingEnabled: Boolean
)
