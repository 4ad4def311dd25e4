package net.evvotec.sip.data.model.messaging.xmpp

import net.evvotec.sip.domain.model.messaging.MessageStatus

/** A chat marker for message [messageId] of [chatJid], kept until it can be sent. */
data class MessageStatusEntity(
    val chatJid: String,
    val messageId: String,
    val status: MessageStatus,
    val timestamp: Long
)
