package net.evvotec.sip.domain.model.messaging

import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** An affiliation change with the contacts of who made it and of whom it is about. */
class MessageAffiliationUpdateWithContact(
    @JvmField val affiliationUpdate: MessageAffiliationUpdate,
    @JvmField val contact: Contact?,
    @JvmField val targetContact: Contact?
)
