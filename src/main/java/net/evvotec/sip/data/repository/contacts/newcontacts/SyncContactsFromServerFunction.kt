/*
 * Stores contacts received from the server as synced rows and emits how many arrived, for example
 * 0 for an empty array. Mapping is deferred to SyncEntitiesAction, which is handed to the data
 * source.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.model.contact.PrivateContactEntity

internal class SyncContactsFromServerFunction(
    private val delegate: ContactPersonalRepoDelegate
) : Function<Array<PrivateContactEntity>, SingleSource<Int>> {
    override fun apply(entities: Array<PrivateContactEntity>) =
        delegate.dataSource.saveSyncedContacts(SyncEntitiesAction(delegate, entities))
            .toSingleDefault(entities.size)
}
