package net.evvotec.sip.data.model.messaging.xmpp

import net.evvotec.sip.domain.model.messaging.MessageReaction

/** A reaction set or unset by [authorJid] on message [messageId] of [chatJid]. */
data class MessageReactionEntity(
    val authorJid: String,
    val chatJid: String,
    val messageId: String,
    val reaction: String,
    val operation: MessageReaction.Operation
)
