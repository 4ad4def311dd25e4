package net.evvotec.sip.domain.model.messaging

/**
 * One page of a chat's history: messages and the subject, affiliation, status and reaction
 * updates among them, with every jid they name (to resolve those contacts together).
 */
class MessageHistoryResult(
    @JvmField val limit: Int,
    @JvmField var syncTimestamp: Long?
) {
    @JvmField val messages: MutableList<Message> = ArrayList()
    @JvmField val subjectUpdates: MutableList<MessageSubjectUpdate> = ArrayList()
    @JvmField val affiliationUpdates: MutableList<MessageAffiliationUpdate> = ArrayList()
    @JvmField val statusUpdates: MutableList<MessageStatusUpdate> = ArrayList()
    @JvmField val reactionUpdates: MutableList<MessageReactionUpdate> = ArrayList()
    @JvmField val jids: MutableSet<String> = LinkedHashSet()
    @JvmField val numbers: MutableSet<String> = LinkedHashSet()

    fun addMessage(message: Message) {
        messages.add(message)
        addJid(message.chatJid)
        addJid(message.senderJid)
    }

    fun addJid(jid: String?) {
        if (!jid.isNullOrEmpty()) jids.add(jid)
    }

    /** The oldest message's time; 0 for an empty page, so the cleanup before it (messages older than this) deletes none. */
    fun getOldestTimestamp(): Long = messages.minOfOrNull { it.timestamp } ?: 0L
}
