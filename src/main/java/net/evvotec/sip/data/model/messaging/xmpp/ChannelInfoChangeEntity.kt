package net.evvotec.sip.data.model.messaging.xmpp

/** A channel renamed or given a new description (ips:xmpp:channel:1). */
data class ChannelInfoChangeEntity(
    val id: String,
    val chatJid: String,
    val timestamp: Long,
    val authorJid: String?,
    val name: String?,
    val description: String?
)
