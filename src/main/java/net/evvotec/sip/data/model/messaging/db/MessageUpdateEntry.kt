package net.evvotec.sip.data.model.messaging.db

/** An edit of a stored message to [version]; [message] holds the new content (null keeps it). */
class MessageUpdateEntry(
    @JvmField val serverMessageId: String,
    @JvmField val version: Long,
    @JvmField val subType: MessageDbSubType,
    @JvmField val message: MessageEntry?
)
