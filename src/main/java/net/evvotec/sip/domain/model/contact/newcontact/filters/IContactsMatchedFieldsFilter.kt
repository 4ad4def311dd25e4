package net.evvotec.sip.domain.model.contact.newcontact.filters

import net.evvotec.sip.data.repository.contacts.newcontacts.MatchedContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** Filters contacts and tells which fields each kept contact matched on. */
interface IContactsMatchedFieldsFilter {
    fun filterMatched(contacts: Collection<Contact>): List<MatchedContact>
}
