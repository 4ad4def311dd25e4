package net.evvotec.sip.domain.model.contact.newcontact.filters

import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** Keeps contacts with at least one number the validator accepts for SMS. */
class ContactHasSmsSuitablePhoneFilter(private val phoneValidator: (String) -> Boolean) : ContactPredicateFilter() {
    override fun matches(contact: Contact): Boolean = contact.phoneNumbers.any(phoneValidator)
}
