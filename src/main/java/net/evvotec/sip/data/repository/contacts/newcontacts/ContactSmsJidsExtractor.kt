/*
 * Stateless singleton returning the contact's phones converted with asList, exposed as an untyped
 * Collection<*>.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

internal object ContactSmsJidsExtractor : (PersonalContact) -> Collection<*> {
    override operator fun invoke(contact: PersonalContact): Collection<*> {
        return contact.phones.asList()
    }
}
