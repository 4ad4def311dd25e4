package net.evvotec.sip.domain.model.messaging

import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment

/** The message a reply quotes: its id, sender, text and attachment. */
class MessageReply @JvmOverloads constructor(
    @JvmField val messageId: String,
    @JvmField val senderJid: String?,
    @JvmField val text: String?,
    @JvmField val attachment: MessageAttachment? = null
)
