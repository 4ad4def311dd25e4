/*
 * Runs one full sync round chosen by network availability and reports its counts as a SyncStat.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.model.contact.mobile.SyncStat
import net.evvotec.sip.data.repository.contacts.newcontacts.ContactPersonalRepoDelegate.SyncOperation

internal class SyncAllContactsFunction(
    private val delegate: ContactPersonalRepoDelegate
) : Function<Boolean, SingleSource<SyncStat>> {
    override fun apply(isNetworkAvailable: Boolean): SingleSource<SyncStat> {
        return if (isNetworkAvailable) {
            // Zip waits for all three sources. If any of them fails, the combined Single fails and
            // the removal step in SyncAllContactsStatMapper never runs. SyncStatFactory receives
            // the add, update and from-server counts in that order.
            Single.zip(
                delegate.syncContactsToServer(SyncOperation.ADD),
                delegate.syncContactsToServer(SyncOperation.UPDATE),
                delegate.syncContactsFromServer(),
                SyncStatFactory
            ).flatMap(SyncAllContactsStatMapper(delegate))
        } else {
            // Offline, the removed-contacts sync is still attempted before cleanup, and the stat
            // is always all zeros.
            delegate.syncRemovedContactsToServer()
                .ignoreElement()
                .andThen(delegate.dataSource.removeSyncFailedContacts().doOnError(RemoveSyncFailedContactsErrorConsumer(delegate)))
                .toSingleDefault(SyncStat(0, 0, 0))
        }
    }
}
