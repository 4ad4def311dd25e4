package net.evvotec.sip.domain.model.messaging

import net.evvotec.sip.data.model.messaging.db.ChatSubType

/** A group chat's subject set by one of its members, kept in the chat's history. */
class MessageSubjectUpdate(
    @JvmField val timestamp: Long,
    @JvmField val id: String,
    @JvmField val chatJid: String,
    @JvmField val authorJid: String?,
    @JvmField val subject: String?,
    @JvmField val authorName: String?,
    @JvmField val stanzaId: String?,
    @JvmField val chatSubType: ChatSubType?,
    @JvmField val isOwn: Boolean
) : IChatStanza {
    /** Set when the update also changed the channel's description (a channel info change); null means no change. */
    @JvmField
    var description: String? = null

    override fun getId(): String = id

    override fun getTimestamp(): Long = timestamp
}
