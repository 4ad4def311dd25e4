package net.evvotec.sip.domain.model.messaging

import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** A subject change with the contacts of its author and of its chat. */
class MessageSubjectUpdateWithContact(
    @JvmField val subjectUpdate: MessageSubjectUpdate,
    @JvmField val contact: Contact?,
    @JvmField val chatContact: Contact?
)
