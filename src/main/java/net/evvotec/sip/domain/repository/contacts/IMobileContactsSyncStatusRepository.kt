package net.evvotec.sip.domain.repository.contacts

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable
import net.evvotec.sip.domain.model.contact.mobile.SyncStatus

interface IMobileContactsSyncStatusRepository {
    /**
     * FromAction runs its action on each subscription, not when the method is called.
     */
    fun markMobileContactsSynced(): CompletableFromAction
    /** Whether the phone-book sync was offered to the user already (a sync ran or was turned off). */
    fun getSyncStatus(): SingleFromCallable<Boolean>
    /**
     * FromCallable reads the flag on each subscription.
     */
    fun wasMobileContactsSynced(): SingleFromCallable<Boolean>
    fun observeSyncStatus(): Flowable<SyncStatus>
    fun clearSyncStatus(): CompletableFromAction
    /** Sets the DISABLED status: the sync was turned off. */
    fun disableSync(): CompletableFromAction
}
