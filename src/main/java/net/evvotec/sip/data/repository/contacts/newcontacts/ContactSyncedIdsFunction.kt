/*
 * After a server sync chunk returns, records its status on the local rows and emits how many
 * contacts counted as synced.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus
import net.evvotec.sip.data.model.contact.PrivateContactEntity

internal class ContactSyncedIdsFunction(
    private val delegate: ContactPersonalRepoDelegate
) : Function<Pair<List<PrivateContactEntity>, ContactSyncStatus>, SingleSource<Int>> {
    override fun apply(action: Pair<List<PrivateContactEntity>, ContactSyncStatus>): SingleSource<Int> {
        val (entities, resultSyncType) = action // Update contacts sync status.
        // Number of sync result items depends on server sync type.
        val resultCount: Int =
            if (resultSyncType === ContactSyncStatus.SYNCED) entities.size else 0
        // Entities without an id are skipped for the status update but still counted. For example,
        // three entities, one with a null id, and SYNCED give an update of two ids and an emitted
        // 3.
        return delegate.dataSource.updateSyncStatus(
            entities.mapNotNull { it.id },
            resultSyncType
        )
            .toSingleDefault(resultCount)
    }
}
