/*
 * Finishes a removal chunk: physically deletes the local rows only when the server reports SYNCED,
 * and emits how many were removed.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus

internal class RemovedContactsCountFunction(
    private val delegate: ContactPersonalRepoDelegate
) : Function<Pair<List<String>, ContactSyncStatus>, SingleSource<Int>> {
    override fun apply(action: Pair<List<String>, ContactSyncStatus>): SingleSource<Int> {
        val (removedContactIds, resultSyncType) = action // Physically remove synced contacts.
        // For example, ids a and b with SYNCED delete both and emit 2; any other status leaves the
        // rows in place and emits 0.
        return if (resultSyncType === ContactSyncStatus.SYNCED) {
            delegate.dataSource.deleteContacts(removedContactIds).toSingleDefault(removedContactIds.size)
        } else {
            Single.just(0)
        }
    }
}
