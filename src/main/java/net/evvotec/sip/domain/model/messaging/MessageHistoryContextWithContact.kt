package net.evvotec.sip.domain.model.messaging

import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCache

/** A message's history context with the contacts of everyone in it. */
class MessageHistoryContextWithContact(
    @JvmField val context: MessageHistoryContext,
    @JvmField val contactsCache: IContactsCache
)
