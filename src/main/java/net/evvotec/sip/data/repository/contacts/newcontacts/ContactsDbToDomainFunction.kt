/*
 * Wraps ContactPersonalMapper.contactsDbToDomain as an object that is both a one-argument function
 * and a KFunction. Reflective members come from the bound method reference, and invoke calls the
 * mapper directly with the given entities.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalMapper
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact
import kotlin.reflect.KFunction

internal class ContactsDbToDomainFunction(private val contactPersonalMapper: ContactPersonalMapper) :
    (List<ContactPersonalEntity>) -> List<PersonalContact>,
    KFunction<List<PersonalContact>> by contactPersonalMapper::contactsDbToDomain {
    override fun invoke(entities: List<ContactPersonalEntity>): List<PersonalContact> {
        return contactPersonalMapper.contactsDbToDomain(entities)
    }
}
