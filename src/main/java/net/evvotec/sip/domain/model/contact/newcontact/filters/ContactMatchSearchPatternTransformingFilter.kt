package net.evvotec.sip.domain.model.contact.newcontact.filters

import net.evvotec.sip.data.repository.contacts.newcontacts.MatchedContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** The search filter of the contact search screen: keeps matching contacts with their matched fields. */
class ContactMatchSearchPatternTransformingFilter(private val patternMatcher: FieldsSearchStringMatcher) :
    IContactsMatchedFieldsFilter {

    override fun filterMatched(contacts: Collection<Contact>): List<MatchedContact> =
        contacts.mapNotNull { contact ->
            patternMatcher.matchedFields(contact).takeIf { it.isNotEmpty() }?.let { MatchedContact(contact, it) }
        }

    fun apply(contacts: Collection<Contact>): List<MatchedContact> = filterMatched(contacts)
}
