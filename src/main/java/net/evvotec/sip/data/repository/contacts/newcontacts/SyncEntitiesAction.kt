/*
 * Deferred conversion of server contacts into database entities: nothing is mapped until it is
 * invoked, and then the whole array goes through the delegate's contactsRemoteToDb.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity
import net.evvotec.sip.data.model.contact.PrivateContactEntity

internal class SyncEntitiesAction(
    private val delegate: ContactPersonalRepoDelegate,
    private val entities: Array<PrivateContactEntity>
) : () -> List<ContactPersonalEntity> {
    override fun invoke(): List<ContactPersonalEntity> {
        return with(delegate) { mapper.contactsRemoteToDb(entities) }
    }
}
