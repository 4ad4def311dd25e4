/*
 * Records the outcome of an upload. It takes the server response and a sync status as a pair,
 * stores the status for the ids of the returned contacts, and emits how many count as synced.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus
import net.evvotec.sip.data.model.contact.PrivateContactEntity

internal class ContactConfBridgeRepoDelegateSyncContactsToServer5(
    private val delegate: ContactConfBridgeRepoDelegate
) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        val pair = t as Pair<*, *>
        val serverResponse = pair.first as List<PrivateContactEntity>
        val status = pair.second as ContactSyncStatus
        // Only SYNCED counts: 4 returned contacts with SYNCED gives 4, with any other status 0.
        val syncedCount = if (status == ContactSyncStatus.SYNCED) serverResponse.size else 0
        // Contacts with a null id are dropped by mapNotNull before the update.
        return delegate.dataSource
            .updateSyncData(ArrayList(serverResponse.mapNotNull { it.id }), status)
            .toSingleDefault(syncedCount)
    }
}
