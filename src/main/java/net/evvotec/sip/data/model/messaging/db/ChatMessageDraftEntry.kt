package net.evvotec.sip.data.model.messaging.db

/** A chat's unsent text as stored in message_drafts, with the message it replies to. */
class ChatMessageDraftEntry(
    @JvmField val timestamp: Long,
    @JvmField val chatJid: String,
    @JvmField val text: String?,
    @JvmField val replyMessageId: String?
)
