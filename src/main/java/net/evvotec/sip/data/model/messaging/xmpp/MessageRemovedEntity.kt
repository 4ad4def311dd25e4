package net.evvotec.sip.data.model.messaging.xmpp

/** A message removed from a chat: its new version and when the removal happened (server time). */
data class MessageRemovedEntity(
    val chatJid: String,
    val messageId: String,
    val version: Int,
    val timestamp: Long
)
