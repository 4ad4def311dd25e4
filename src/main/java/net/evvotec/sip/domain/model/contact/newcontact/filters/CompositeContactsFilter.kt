/*
 * Chains filters so that each one sees only the contacts the previous one kept.
 */
package net.evvotec.sip.domain.model.contact.newcontact.filters

import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** Applies its filters one after another. */
class CompositeContactsFilter(private val filters: List<IContactsFilter>) : IContactsFilter {
    /**
     * With an empty filter list, all contacts are returned as a list.
     */
    override fun filter(contacts: Collection<Contact>): List<Contact> =
        filters.fold(contacts.toList()) { remaining, filter -> filter.filter(remaining) }
}
