/*
 * Mapping step that applies an optional contacts filter to a collection; with no filter set, the
 * input collection passes through unchanged.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.filters.IContactsFilter

internal class ContactsFilterMapper(
    private val filter: IContactsFilter?
) : Function<Collection<Contact>, Collection<Contact>> {
    override fun apply(contacts: Collection<Contact>): Collection<Contact> =
        filter?.filter(contacts) ?: contacts
}
