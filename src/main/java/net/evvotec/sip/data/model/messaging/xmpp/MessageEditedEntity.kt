package net.evvotec.sip.data.model.messaging.xmpp

/** A message replaced by a new text: the edited message as sent and its new version. */
data class MessageEditedEntity(
    val chatJid: String,
    val timestamp: Long,
    val messageId: String,
    val version: Long,
    val message: MessageEntity
)
