/*
 * Converts a database response into a domain PersonalContact by passing it, together with the
 * requested contact id, to the delegate's contactDbToDomain; this class does no checks of its own.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

internal class ContactByIdResponseMapper(
    private val delegate: ContactPersonalRepoDelegate,
    private val contactId: String,
) : (ContactPersonalEntity.Response) -> PersonalContact {
    override fun invoke(response: ContactPersonalEntity.Response): PersonalContact {
        with(delegate) { return mapper.contactDbToDomain(response, contactId) }
    }
}
