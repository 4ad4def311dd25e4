package net.evvotec.sip.ui.mvp.model.chat

import net.evvotec.sip.domain.model.messaging.MessageStatus

/** A delivery status change of one message, as the chat rows show it. */
data class MessageStatusItem(
    val status: MessageStatus,
    val messageId: String?,
    val timestamp: Long,
    val incoming: Boolean,
    val exception: Exception?
)
