package net.evvotec.sip.data.model.messaging.xmpp

/** A change to a stored message pushed by the server (msg_history in ips:xmpp:editing:0). */
data class MessageUpdateEntity(
    val chatJid: String,
    val messageId: String,
    val version: Int,
    val timestamp: Long,
    val body: String?,
    val isRemoved: Boolean
)
