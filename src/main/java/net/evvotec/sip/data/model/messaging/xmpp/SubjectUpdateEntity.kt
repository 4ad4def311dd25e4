package net.evvotec.sip.data.model.messaging.xmpp

/** A room's subject set by [authorJid]; [isOwn] when the user set it. */
data class SubjectUpdateEntity(
    val id: String,
    val chatJid: String,
    val timestamp: Long,
    val authorJid: String?,
    val subject: String?,
    val isOwn: Boolean
)
