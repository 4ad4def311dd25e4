package net.evvotec.sip.data.model.messaging.db

/**
 * A stored chat item that can be a chat's last entry (a message, a subject change or an
 * affiliation change). Stanzas sort by time, oldest first.
 */
interface IDatabaseChatStanza : Comparable<IDatabaseChatStanza> {
    fun getChatJid(): String

    fun getChatSubType(): ChatSubType?

    fun getSenderJid(): String?

    fun getTimestamp(): Long

    override fun compareTo(other: IDatabaseChatStanza): Int = getTimestamp().compareTo(other.getTimestamp())
}
