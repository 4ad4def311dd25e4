package net.evvotec.sip.domain.model.messaging

/**
 * A quick reply typed in a message notification: the text to send into chatJid as a reply to
 * repliedMessageId, for the user hostJid. The flags tell what the replied message was.
 */
data class ReplyMessage(
    val chatJid: String,
    val timestamp: Long,
    val hostJid: String,
    val text: String,
    val isIncoming: Boolean,
    val isGroupChat: Boolean,
    val messageSubType: MessageSubType,
    val repliedMessageId: String
)
