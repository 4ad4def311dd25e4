/*
 * RxJava mapping step that converts local contact entities into their server representation
 * through the delegate's contactsDbToRemote, one list in and one list out.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity
import net.evvotec.sip.data.model.contact.PrivateContactEntity

internal class ContactsToRemoteMapper(private val delegate: ContactPersonalRepoDelegate) :
    Function<List<ContactPersonalEntity>, List<PrivateContactEntity>> {
    override fun apply(contacts: List<ContactPersonalEntity>): List<PrivateContactEntity> {
        return delegate.mapper.contactsDbToRemote(contacts)
    }
}
