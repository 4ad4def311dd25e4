/*
 * Predicate filter that checks each contact's kind and its extension field.
 */
package net.evvotec.sip.domain.model.contact.newcontact.filters

import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** Keeps directory contacts that have an extension. */
class ContactHasExtensionFilter : ContactPredicateFilter() {
    /**
     * Other contact kinds never pass, and neither does a null, empty or whitespace-only extension.
     */
    override fun matches(contact: Contact): Boolean =
        contact is ActiveDirectoryContact && !contact.extension.isNullOrBlank()
}
