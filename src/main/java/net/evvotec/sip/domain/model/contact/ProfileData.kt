package net.evvotec.sip.domain.model.contact

import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** The current user's jid with the user's contact, when loaded. */
data class ProfileData(val jid: String?, val contact: Contact?)
