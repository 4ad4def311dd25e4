package net.evvotec.sip.domain.interactors.sync

import android.app.Activity
import android.content.SyncResult
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.completable.CompletablePeek
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable

/**
 * Several methods return concrete operator classes rather than Completable or Single, so
 * implementations must build exactly those wrappers.
 */
interface IMobileContactsSyncInteractor {
    fun enableSync(): CompletablePeek

    fun disableSync(): Completable

    fun startSync(): CompletablePeek

    fun loadSyncState(): SingleDoOnSubscribe<*>

    fun observeSyncState(): Flowable<*>

    fun checkContactsPermissions(): SingleFromCallable<*>

    fun requestSync(force: Boolean): CompletablePeek

    fun getSyncAccount(): Single<*>

    fun cancelSync(): CompletablePeek

    fun isSyncAllowed(manual: Boolean): Boolean

    fun performSync(syncResult: SyncResult): CompletablePeek

    /**
     * An Activity is needed because the rationale check is made against one.
     */
    fun shouldShowPermissionRationale(activity: Activity): SingleFromCallable<*>

    fun loadSyncSettings(): SingleDoOnSuccess<*>
}
