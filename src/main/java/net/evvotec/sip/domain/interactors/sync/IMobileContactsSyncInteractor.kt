package net.evvotec.sip.domain.interactors.sync

import android.app.Activity
import android.content.SyncResult
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.mobile.SyncStatus

interface IMobileContactsSyncInteractor {
    fun hasContactsSyncEnabled(manualSync: Boolean): Boolean

    fun isThereOtherRegisteredContactsSource(): Single<Boolean>

    /**
     * An Activity is needed because the permission request is made from one.
     */
    fun requestContactsPermissions(activity: Activity): Single<Boolean>

    /** Whether the contacts permissions may be asked for again (the user denied them, not for good). */
    fun shouldShowPermissionRationale(activity: Activity): Single<Boolean>

    fun markDeviceAsContactsSource(): Completable

    fun releaseDeviceContactsSourceMark(): Completable

    fun isDeviceRegisteredAsContactsSource(): Single<Boolean>

    fun observeSyncState(): Flowable<SyncStatus>

    fun clearSyncStatus(): Completable

    fun areContactsPermissionsGranted(): Single<Boolean>

    fun requestSync(forceSync: Boolean): Completable

    /** Whether the phone-book sync was offered to the user already (a sync ran or was turned off). */
    fun getSyncStatus(): Single<Boolean>

    fun stopSync(): Completable

    /** The user declined the phone-book sync; the status records that it was offered. */
    fun disableSync(): Completable

    fun performSync(syncResult: SyncResult): Completable

    fun processSyncFailed(): Completable
}
