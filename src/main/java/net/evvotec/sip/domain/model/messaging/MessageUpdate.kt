package net.evvotec.sip.domain.model.messaging

/**
 * A stored message changed on the server: edited ([message] holds the new text) or removed, at
 * [version]. [MessageEdited] and [MessageRemoved] tell the two apart.
 */
open class MessageUpdate @JvmOverloads constructor(
    @JvmField val chatJid: String,
    @JvmField val messageId: String,
    @JvmField val message: Message? = null,
    @JvmField val isRemoved: Boolean = false,
    @JvmField val version: Long = 0L
)
