package net.evvotec.sip.domain.model.gcm

/** An edit (isEdited, with the new body) or a removal of a message, delivered by push. */
data class MessageUpdateGcmData(
    val messageId: String,
    val chatJid: String,
    val version: Long,
    val isEdited: Boolean,
    val body: String,
    val timestamp: Long,
    val sortKey: String?
)
