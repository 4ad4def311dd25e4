/*
 * Deferred mapping for updating one contact. Its body matches AddContactAction, so the two differ
 * only in the status that ContactUpsertFunction saves them with.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

internal class UpdateContactAction(
    private val delegate: ContactPersonalRepoDelegate,
    private val contact: PersonalContact
) : () -> List<ContactPersonalEntity> {
    override fun invoke(): List<ContactPersonalEntity> {
        return with(delegate) { mapper.contactsDomainToDb(listOf(contact)) }
    }
}
