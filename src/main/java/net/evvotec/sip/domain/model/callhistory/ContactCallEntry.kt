package net.evvotec.sip.domain.model.callhistory

import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** A call history row with the contact its number belongs to, if any. */
data class ContactCallEntry(
    val callEntry: CallEntry,
    val contact: Contact?
)
