package net.evvotec.sip.data.model.messaging.db

/**
 * A group chat's subject (and description) change, as stored in chat_settings_change2 with
 * update_type 0: [id] is the server message id, [stanzaId] the uid.
 */
class SubjectUpdateEntry(
    @JvmField val timestamp: Long,
    @JvmField val id: String,
    @JvmField val chatJid: String,
    @JvmField val authorJid: String?,
    @JvmField val subject: String?,
    @JvmField val authorName: String?,
    @JvmField val stanzaId: String?,
    @JvmField val chatSubType: ChatSubType?,
    @JvmField val isOwn: Boolean,
    @JvmField val description: String?
) : IDatabaseChatStanza {
    override fun getChatJid(): String = chatJid

    override fun getChatSubType(): ChatSubType? = chatSubType

    override fun getSenderJid(): String? = authorJid

    override fun getTimestamp(): Long = timestamp
}
