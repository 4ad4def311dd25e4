/*
 * Runs a full conference bridge contact sync chosen by a Boolean flag and reports counts as a
 * SyncStat. In both branches, removals are pushed and sync-failed rows deleted last, and a failure
 * there fails the whole Single.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap

import net.evvotec.sip.data.model.contact.mobile.SyncStat

internal class ContactConfBridgeRepoDelegateSyncAllContacts1(
    private val delegate: ContactConfBridgeRepoDelegate
) : Function<Any, Single<SyncStat>> {
    override fun apply(t: Any): Single<SyncStat> {
        val isSyncEnabled = t as Boolean
        return if (isSyncEnabled) {
            // zip subscribes to the add, update and download syncs and waits for all three; if any
            // fails, the result fails and no counts are emitted.
            val syncStats = Single.zip(
                delegate.syncContactsToServer(ContactConfBridgeRepoDelegate.SyncOperation.ADD),
                delegate.syncContactsToServer(ContactConfBridgeRepoDelegate.SyncOperation.UPDATE),
                delegate.syncContactsFromServer(),
                Function3<Number, Number, Number, SyncStat> { added, updated, received ->
                    SyncStat(added.toInt(), updated.toInt(), received.toInt())
                }
            )
            // The removal push starts only after the counts are known. Its Single value is dropped
            // by the Completable wrapper, and the earlier SyncStat is emitted once cleanup
            // completes.
            SingleFlatMap<SyncStat, SyncStat>(syncStats, Function<SyncStat, Single<SyncStat>> { syncStat ->
                CompletableFromSingle(delegate.syncRemovedContactsToServer())
                    .andThen(
                        delegate.dataSource.removeSyncFailedContacts()
                            .doOnError(ContactConfBridgeRepoDelegateRemoveSyncFailedContacts1(delegate))
                    )
                    .toSingleDefault(syncStat)
            })
        } else {
            // With sync disabled, removals are still pushed and failed rows removed, then
            // SyncStat(0, 0, 0) is emitted.
            CompletableFromSingle(delegate.syncRemovedContactsToServer())
                .andThen(
                    delegate.dataSource.removeSyncFailedContacts()
                        .doOnError(ContactConfBridgeRepoDelegateRemoveSyncFailedContacts1(delegate))
                )
                .toSingleDefault(SyncStat(0, 0, 0))
        }
    }
}
