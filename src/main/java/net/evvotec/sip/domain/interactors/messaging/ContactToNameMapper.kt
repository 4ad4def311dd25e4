package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** A contact's name as shown in the chats. */
internal object ContactToNameMapper : (Contact) -> String {
    override fun invoke(contact: Contact): String = contact.displayName
}
