/*
 * Follows the zipped sync counts: pushes removals to the server, discards that result, clears
 * sync-failed contacts, then re-emits the incoming stat unchanged. A failure in either step fails
 * the whole Single, and cleanup failures are also logged.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.model.contact.mobile.SyncStat

internal class SyncAllContactsStatMapper(
    private val delegate: ContactPersonalRepoDelegate
) : Function<SyncStat, SingleSource<SyncStat>> {
    override fun apply(stat: SyncStat): SingleSource<SyncStat> {
        return delegate.syncRemovedContactsToServer()
            .ignoreElement()
            .andThen(delegate.dataSource.removeSyncFailedContacts().doOnError(RemoveSyncFailedContactsErrorConsumer(delegate)))
            .toSingleDefault(stat)
    }
}
