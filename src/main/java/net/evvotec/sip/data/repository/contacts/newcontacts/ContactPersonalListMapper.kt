/*
 * Converts a list of database contact entities into domain contacts by forwarding the whole list
 * to ContactPersonalMapper.contactsDbToDomain. It holds the mapper directly rather than reaching
 * it through the repository delegate.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalMapper
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

internal class ContactPersonalListMapper(private val contactPersonalMapper: ContactPersonalMapper) : (List<ContactPersonalEntity>) -> List<PersonalContact> {
    override fun invoke(it: List<ContactPersonalEntity>): List<PersonalContact> {
        return contactPersonalMapper.contactsDbToDomain(it)
    }
}
