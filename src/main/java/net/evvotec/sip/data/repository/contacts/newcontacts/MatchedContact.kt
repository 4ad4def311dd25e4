package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** A contact found by a search, with the names of the fields the search matched. */
data class MatchedContact(val contact: Contact, val matchedFields: List<String>)
