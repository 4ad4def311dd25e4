package net.evvotec.sip.data.model.messaging.db

import net.evvotec.sip.domain.model.messaging.Affiliation

/**
 * A participant's affiliation change in a group chat, as stored in chat_settings_change2 with
 * update_type 1: [id] is the server message id, [stanzaId] the uid, [targetJid] whose
 * affiliation changed and [authorJid] who changed it.
 */
class AffiliationUpdateEntry(
    @JvmField val timestamp: Long,
    @JvmField val id: String,
    @JvmField val chatJid: String,
    @JvmField val authorJid: String?,
    @JvmField val targetJid: String?,
    @JvmField val affiliation: Affiliation,
    @JvmField val stanzaId: String?,
    @JvmField val chatSubType: ChatSubType?,
    @JvmField val isOwn: Boolean
) : IDatabaseChatStanza {
    override fun getChatJid(): String = chatJid

    override fun getChatSubType(): ChatSubType? = chatSubType

    override fun getSenderJid(): String? = authorJid

    override fun getTimestamp(): Long = timestamp
}
