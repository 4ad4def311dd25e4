package net.evvotec.sip.domain.model.messaging

import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCache

/** A page of history with the contacts of everyone it names. */
class MessageHistoryResultWithContacts(
    @JvmField val history: MessageHistoryResult,
    @JvmField val contacts: IContactsCache
) {
    val messages: List<Message> get() = history.messages
    val subjectUpdates: List<MessageSubjectUpdate> get() = history.subjectUpdates
    val affiliationUpdates: List<MessageAffiliationUpdate> get() = history.affiliationUpdates
    val messageStatuses: List<MessageStatusUpdate> get() = history.statusUpdates
    val timestamp: Long? get() = history.syncTimestamp

    /** The newest message's time, or null for an empty page. */
    fun getLastTimestamp(): Long? = history.messages.maxOfOrNull { it.timestamp }
}
