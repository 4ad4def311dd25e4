package net.evvotec.sip.domain.model.contact.newcontact.filters

import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.isValidContact

/** Keeps contacts that can receive attachments: chat users, not bots. */
class ContactAttachmentsAvailableFilter : ContactPredicateFilter() {
    override fun matches(contact: Contact): Boolean =
        contact.isValidContact() && contact.type != Contact.Type.CHAT_BOT
}
