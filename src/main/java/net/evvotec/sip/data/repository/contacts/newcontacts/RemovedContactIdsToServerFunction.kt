/*
 * Sends removed contact ids to the server: each apply fetches a gateway from the delegate's
 * provider and returns its removeContacts publisher of (ids, sync status) pairs.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus
import org.reactivestreams.Publisher

internal class RemovedContactIdsToServerFunction(
    private val delegate: ContactPersonalRepoDelegate
) : Function<List<String>, Publisher<Pair<List<String>, ContactSyncStatus>>> {
    override fun apply(removedIds: List<String>) = delegate.gatewayProvider.get().removeContacts(removedIds)
}
