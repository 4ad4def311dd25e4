package net.evvotec.sip.data.model.messaging.db

/** One message's status as stored in message_statuses, keyed by the server message id. */
class MessageStatusEntry(
    @JvmField val serverMessageId: String?,
    @JvmField val chatJid: String?,
    @JvmField val timestamp: Long,
    @JvmField val isOwn: Boolean,
    @JvmField val status: MessageStatus
)
