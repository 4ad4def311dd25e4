package net.evvotec.sip.data.model.messaging.xmpp

/**
 * A presence as received: available or not, the mode (chat, away, xa, dnd), the status note and
 * the pss state (ips:xmpp:xstat), when present; [id] is the stanza's id.
 */
data class PresenceEntity(
    val isAvailable: Boolean,
    val mode: String?,
    val status: String?,
    val pssState: String?,
    val id: String? = null
)
