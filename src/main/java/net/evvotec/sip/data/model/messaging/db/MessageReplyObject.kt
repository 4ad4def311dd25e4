package net.evvotec.sip.data.model.messaging.db

/** The message a stored message replies to, as stored in message_replies. */
class MessageReplyObject(
    @JvmField val targetUid: String,
    @JvmField val targetServerMessageId: String,
    @JvmField val senderId: String,
    @JvmField val body: String,
    @JvmField val subType: MessageDbSubType,
    @JvmField val msgDate: Long,
    @JvmField val version: Long,
    @JvmField val attachment: MessageAttachmentObject?
)
