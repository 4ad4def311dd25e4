package net.evvotec.sip.domain.model.gcm

import net.evvotec.sip.domain.model.messaging.MessageStatus

/** A chat message delivered by push. */
data class MessageGcmData(
    val messageId: String,
    val chatJid: String,
    val chatName: String,
    val senderJid: String,
    val body: String,
    val contentType: String?,
    val status: MessageStatus,
    val timestamp: Long,
    val version: Long,
    val sortKey: String?,
    val isOutgoing: Boolean,
    val isPrivate: Boolean,
    val isHidden: Boolean,
    val muteRequested: Boolean,
    val mentionsUser: Boolean
)
