package net.evvotec.sip.domain.repository.contacts

import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapPublisher
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable

interface IMobileContactsSyncStatusRepository {
    /**
     * FromAction runs its action on each subscription, not when the method is called.
     */
    fun markSyncComplete(): CompletableFromAction
    fun getSyncStatus(): SingleFromCallable<*>
    /**
     * FromCallable reads the time on each subscription.
     */
    fun getLastSyncTime(): SingleFromCallable<Long>
    fun observeSyncStatus(): SingleFlatMapPublisher<*, *>
    fun resetSyncStatus(): CompletableFromAction
}
