package net.evvotec.sip.domain.model.gcm

import net.evvotec.sip.domain.model.messaging.MessageStatus

/** A message's delivery or read status delivered by push. */
data class MessageStatusGcmData(
    val messageId: String,
    val chatJid: String,
    val status: MessageStatus,
    val timestamp: Long
)
