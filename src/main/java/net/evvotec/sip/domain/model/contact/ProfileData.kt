package net.evvotec.sip.domain.model.contact

import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** The current user's jid with the user's contact, when loaded. */
data class ProfileData(val jid: String?, val contact: Contact?) {

    /** The user's avatar address (the directory contact's avatar id holds its URI); null without one. */
    val avatarUrl: String?
        get() = (contact as? ActiveDirectoryContact)?.avatarId
}
