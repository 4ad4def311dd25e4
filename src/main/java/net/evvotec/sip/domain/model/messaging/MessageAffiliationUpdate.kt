package net.evvotec.sip.domain.model.messaging

/**
 * A member's role in a group chat changed (joined, left, made owner...), kept in the chat's history:
 * participantJid is the member whose affiliation changed, authorJid who changed it.
 */
class MessageAffiliationUpdate(
    @JvmField val timestamp: Long,
    @JvmField val id: String,
    @JvmField val chatJid: String,
    @JvmField val authorJid: String?,
    @JvmField val participantJid: String?,
    @JvmField val affiliation: Affiliation
) : IChatStanza {
    override fun getId(): String = id

    override fun getTimestamp(): Long = timestamp
}
