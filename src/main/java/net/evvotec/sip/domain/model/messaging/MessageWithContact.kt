package net.evvotec.sip.domain.model.messaging

import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCache

/** A message with the contacts its sender, chat, reply and mentions point at. */
class MessageWithContact(
    @JvmField val message: Message,
    @JvmField val contact: IContactsCache
)
