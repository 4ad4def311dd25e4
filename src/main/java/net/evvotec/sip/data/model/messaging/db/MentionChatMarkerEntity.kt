package net.evvotec.sip.data.model.messaging.db

/** Where the user was last mentioned in a chat: the mentioning message. */
class MentionChatMarkerEntity(
    @JvmField val chatJid: String,
    @JvmField val messageId: String
)
