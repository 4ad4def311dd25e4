/*
 * Converts a database response into a PersonalContact by handing it and the normalized number to
 * the delegate's mapper. It uses the same contactDbToDomain call as the id-based mapper and
 * differs only in the string passed.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

internal class ContactByNormalizedNumberResponseMapper(
    private val delegate: ContactPersonalRepoDelegate,
    private val normalizedNumber: String,
) : (ContactPersonalEntity.Response) -> PersonalContact {
    override fun invoke(response: ContactPersonalEntity.Response): PersonalContact {
        with(delegate) { return mapper.contactDbToDomain(response, normalizedNumber) }
    }
}
