/*
 * Converts the entities found by a multi-number lookup into domain contacts through the delegate's
 * mapper. ContactByNormalizedNumbersFunction passes it to getContactsByNumbers as the result
 * mapper.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

internal class ContactsByNormalizedNumbersMapper(
    private val delegate: ContactPersonalRepoDelegate
) : (List<ContactPersonalEntity>) -> List<PersonalContact> {
    override operator fun invoke(entities: List<ContactPersonalEntity>): List<PersonalContact> {
        with(delegate) { return mapper.contactsDbToDomain(entities) }
    }
}
