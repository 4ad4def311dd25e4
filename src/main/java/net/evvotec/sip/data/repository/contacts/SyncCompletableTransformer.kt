/*
 * Wraps a sync Completable in three steps. It is passed through p with a
 * ContactSourceDeviceSyncConsumer, then through l with a kind 5 SyncStatusAction, which stores
 * SYNCED with the current time. Finally, any error for which ContactSourceDeviceSyncErrorPredicate
 * returns true is turned into normal completion, and other errors still fail.
 */
package net.evvotec.sip.data.repository.contacts

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.CompletableTransformer
import io.reactivex.rxjava3.internal.operators.completable.CompletableOnErrorComplete

class SyncCompletableTransformer(
    private val syncCompletableTransformer: MobileContactsSyncRepositoryImpl
) : CompletableTransformer {

    override fun apply(completable: Completable): CompletableSource {
        val peek = completable.p(
            ContactSourceDeviceSyncConsumer(syncCompletableTransformer)).l(
            SyncStatusAction(syncCompletableTransformer, 5))
        return CompletableOnErrorComplete(peek, ContactSourceDeviceSyncErrorPredicate(syncCompletableTransformer))
    }

}
