package net.evvotec.sip.domain.model.contact.newcontact.filters

import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** Picks contacts out of a list, keeping their order. */
interface IContactsFilter {
    fun filter(contacts: Collection<Contact>): List<Contact>

    fun apply(contacts: Collection<Contact>): List<Contact> = filter(contacts)
}

/** A filter that tests each contact on its own. */
abstract class ContactPredicateFilter : IContactsFilter {
    abstract fun matches(contact: Contact): Boolean

    override fun filter(contacts: Collection<Contact>): List<Contact> = contacts.filter(::matches)
}
