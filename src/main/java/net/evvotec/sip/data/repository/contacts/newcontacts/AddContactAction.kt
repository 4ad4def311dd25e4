/*
 * Deferred mapping step for adding one contact: invoking it wraps the held domain contact in a
 * one-element list and converts it to database entities via the delegate's mapper.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

internal class AddContactAction(
    private val delegate: ContactPersonalRepoDelegate,
    private val contact: PersonalContact
) : () -> List<ContactPersonalEntity> {
    override fun invoke(): List<ContactPersonalEntity> {
        return with(delegate) { mapper.contactsDomainToDb(listOf(contact)) }
    }
}
