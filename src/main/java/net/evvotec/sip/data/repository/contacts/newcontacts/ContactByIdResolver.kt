/*
 * Extracts the contact from a database response, failing with IllegalStateException, whose message
 * includes the requested id, when the response holds no contact.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity

internal class ContactByIdResolver(private val contactId: String) : (ContactPersonalEntity.Response) -> ContactPersonalEntity {
    override fun invoke(response: ContactPersonalEntity.Response): ContactPersonalEntity {
        return response.contact
            ?: error("Contact by contactId: $contactId not found")
    }
}
