/*
 * Keeps the device phone book and the app account's contacts in sync. It checks and requests
 * contacts permissions, registers or unregisters this device as the contacts source through the
 * sync repository, and hands sync requests for the "com.android.contacts" authority to
 * mobileContactsSyncManager. When a sync runs, performSync streams contacts out if this device is
 * the source and pulls them in otherwise, showing toasts and recording failures. Automatic
 * requests go through shouldSync, which skips a sync that is active or pending, a stored
 * IN_PROGRESS status, or a last sync less than an hour old. An inner ContentObserver reacts to
 * outside phone book edits with the same checks.
 */
package net.evvotec.sip.domain.interactors.sync

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.SyncResult
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import androidx.core.app.ActivityCompat
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.xmpp.gateways.SyncActionRunner
import net.evvotec.sip.domain.model.contact.mobile.ContactsPermissionNotGranted
import net.evvotec.sip.domain.model.contact.mobile.SyncStatus
import net.evvotec.sip.domain.repository.auth.IAccountInfoRepository
import net.evvotec.sip.domain.repository.auth.IAccountRepository
import net.evvotec.sip.domain.repository.contacts.IMobileContactsSyncRepository
import net.evvotec.sip.domain.repository.contacts.IMobileContactsSyncStatusRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.sync.mobile_contacts.MobileContactsSyncManager
import net.evvotec.sip.utils.permissions.PermissionsManager
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sipdata.utils.BasePermissionsManager
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger
import com.necam.mobileuc.R

/**
 * context, logger, contentObserver and mobileContactsSyncManager are internal, so other code in
 * the module can reach them. SyncActionRunner and ContactsPermissionCallable receive this instance
 * directly.
 */
class MobileContactsSyncInteractor(
    internal val context: Context,
    private val contactsSyncRepository: IMobileContactsSyncRepository,
    private val contactsSyncStatusRepository: IMobileContactsSyncStatusRepository,
    private val accountRepository: IAccountRepository,
    private val accountInfoRepository: IAccountInfoRepository,
    private val permissionsManager: PermissionsManager,
    internal val mobileContactsSyncManager: MobileContactsSyncManager,
    private val contactRepository: IContactRepository
) : IMobileContactsSyncInteractor {

    /**
     * The handler is bound to the main looper, so the observer's onChange callbacks run on the
     * main thread.
     */
    internal val contentObserver = MobileContactsContentObserver(Handler(context.mainLooper))

    internal val logger: ILogger by lazyLogger(AppSoftwareLevel.Domain, AppFeature.User.Contacts.Mobile.Sync)

    companion object {
        // 60 * 60 * 1000 = 3,600,000 ms. checkSyncState compares with a strict greater-than, so a
        // sync exactly one hour old still blocks an automatic sync.
        private const val MIN_SYNC_INTERVAL_MS = 60 * 60 * 1000L // 1 hour
    }

    /**
     * Set true only while syncContactsStream is subscribed in the source branch of performSync,
     * and cleared on its completion or error. processSyncFailed reads it. The parameter of the
     * same name in shouldSync shadows it, so shouldSync never reads this field.
     */
    private var syncInProgress = false

    /**
     * Passes false as the in-progress flag. With manualSync true the result is always true.
     * Otherwise it comes from checkSyncState, which blocks the caller while it reads the status
     * flow.
     */
    override fun hasContactsSyncEnabled(manualSync: Boolean) = shouldSync(manualSync, false)

    override fun isThereOtherRegisteredContactsSource(): Single<Boolean> = contactsSyncRepository.isOtherDeviceRegisteredAsContactsSource()
        .doOnSubscribe {
            logger.debug("[MobileContactsSyncInteractor.isThereOtherRegisteredContactsSource\$doOnSubscribe]")
        }

    /**
     * Emits whether both permissions were already granted when subscribed. When they were not, it
     * launches the system dialog, but the user's answer reaches the activity's permission callback
     * and never this Single.
     */
    override fun requestContactsPermissions(activity: Activity): Single<Boolean> {
        return Single.fromCallable {
            val hasPermissions = permissionsManager.arePermissionsGranted(
                context,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS
            )
            if (!hasPermissions) {
                val permissions = arrayOf(
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS
                )
                ActivityCompat.requestPermissions(activity, permissions, 300)
            }
            hasPermissions
        }
    }

    /**
     * The callable's result is cast to Boolean, so a non-Boolean result fails the Single with
     * ClassCastException.
     */
    override fun shouldShowPermissionRationale(activity: Activity): Single<Boolean> =
        Single.fromCallable { ContactsPermissionCallable(this, activity).call() as Boolean }

    /**
     * Registration must complete before the running sync is cancelled. A forced request then
     * bypasses the interval check so the new source syncs at once. stopSync and requestSync
     * swallow their errors, so only a registration failure reaches the subscriber.
     */
    override fun markDeviceAsContactsSource(): Completable {
        return contactsSyncRepository.registerDeviceAsContactsSource()
            .andThen(stopSync())
            .andThen(requestSync(forceSync = true))
            .doOnSubscribe {
                logger.debug("[MobileContactsSyncInteractor.markDeviceAsContactsSource\$doOnSubscribe]")
            }
    }

    /**
     * After unregistering it cancels the running sync, runs respondToSyncRequest(false), and then
     * forces a fresh sync.
     */
    override fun releaseDeviceContactsSourceMark(): Completable {
        return contactsSyncRepository.unregisterDeviceAsContactsSource()
            .andThen(stopSync())
            .andThen(releaseSync(userInitiated = false))
            .andThen(requestSync(forceSync = true))
            .doOnSubscribe {
                logger.debug("[MobileContactsSyncInteractor.releaseDeviceContactsSourceMark\$doOnSubscribe]")
            }
    }

    /**
     * When the device is not registered, releaseSync(false) runs before false is emitted, so every
     * registration check has that side effect. performSync has already called releaseSync(false)
     * just before this, so a non-source device calls respondToSyncRequest(false) twice per sync.
     */
    override fun isDeviceRegisteredAsContactsSource(): Single<Boolean> =
        contactsSyncRepository.isDeviceRegisteredAsContactsSource()
            .flatMap { isRegistered ->
                if (isRegistered) Single.just(true)
                else releaseSync(userInitiated = false).andThen(Single.just(false))
            }
            .doOnSuccess { isRegistered -> logger.info("[isDeviceRegisteredAsContactsSource:$isRegistered]", null) }
            // The phone book is watched for changes while this device is the contacts source.
            .doOnSuccess { isRegistered -> SyncActionRunner(this, isRegistered, 2).run() }

    override fun observeSyncState(): Flowable<SyncStatus> =
        contactsSyncStatusRepository.observeSyncStatus()

    override fun clearSyncStatus() = contactsSyncStatusRepository.clearSyncStatus()

    /**
     * fromCallable defers the check until subscription, so each subscriber sees the current grant
     * state.
     */
    override fun areContactsPermissionsGranted(): Single<Boolean> = Single.fromCallable {
        permissionsManager.arePermissionsGranted(context, *BasePermissionsManager.CONTACTS_PERMISSIONS)
    }

    /**
     * A missing account makes the non-null assertion throw, and any other error also ends in
     * onErrorComplete, so this Completable never reports failure. The work runs on the IO
     * scheduler. forceSync true skips every status and interval check.
     */
    override fun requestSync(forceSync: Boolean): Completable {
        return Single.fromCallable { accountRepository.getAccount()!! }
            .flatMapCompletable { account ->
                areContactsPermissionsGranted()
                    .doOnSubscribe { logger.info("[forceSync:$forceSync]", null) }
                    .flatMapCompletable { granted ->
                        if (granted && account != null) {
                            // A pending or running contacts sync on this account makes a
                            // non-forced request drop out in shouldSync. For example, forceSync
                            // false, nothing queued, last sync 30 minutes ago: 1,800,000 is not
                            // above 3,600,000, so no request is made.
                            val isSyncActiveOrPending =
                                ContentResolver.isSyncActive(account, "com.android.contacts") ||
                                    ContentResolver.isSyncPending(account, "com.android.contacts")
                            if (shouldSync(forceSync, isSyncActiveOrPending)) {
                                mobileContactsSyncManager.requestSync(account, forceSync)
                            }
                        } else {
                            logger.info("[permissions not granted or account is null, ignore]", null)
                        }
                        Completable.complete()
                    }
            }
            .onErrorComplete()
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .doOnSubscribe { logger.debug("[MobileContactsSyncInteractor.requestSync\$doOnSubscribe]") }
    }

    override fun getSyncStatus() = contactsSyncStatusRepository.getSyncStatus()

    /**
     * Cancels any contacts-authority sync for the account. With no account the assertion throws
     * and onErrorComplete turns it into completion.
     */
    override fun stopSync(): Completable {
        return Single.fromCallable { accountRepository.getAccount()!! }
            .flatMapCompletable { account ->
                Completable.fromAction { ContentResolver.cancelSync(account, "com.android.contacts") }
            }
            .onErrorComplete()
            .doOnSubscribe {
                logger.info("[try to stop Mobile Contacts Sync]", null)
            }
    }

    override fun disableSync(): Completable = contactsSyncStatusRepository.disableSync()

    /**
     * Unlike requestSync, errors here reach the caller. A missing permission becomes a
     * ContactsPermissionNotGranted error, thrown when subscribed, after the account info is read.
     */
    override fun performSync(syncResult: SyncResult): Completable =
        Single.fromCallable { accountInfoRepository.getAccountInfo() }
            .flatMapCompletable { accountInfo ->
                if (!permissionsManager.arePermissionsGranted(
                        context,
                        *BasePermissionsManager.CONTACTS_PERMISSIONS
                    )
                ) {
                    throw ContactsPermissionNotGranted()
                }
                // Runs respondToSyncRequest(false) before the registration check decides which
                // path to take.
                releaseSync(userInitiated = false)
                    .andThen(isDeviceRegisteredAsContactsSource())
                    .flatMapCompletable { isRegistered ->
                        if (isRegistered) {
                            // syncInProgress brackets only the stream. If onSyncStarted, the
                            // stream or onSyncCompleted(true) fails, onErrorResumeNext switches to
                            // the failure toast and markSyncFailedIfInProgress instead of
                            // erroring. Either way, the first status emission that follows is then
                            // mapped by ordinal.
                            onSyncStarted()
                                .andThen(contactsSyncRepository.syncContactsStream(accountInfo, syncResult))
                                .doOnSubscribe { syncInProgress = true }
                                .doOnEvent { syncInProgress = false }
                                .andThen(onSyncCompleted(userInitiated = true))
                                .onErrorResumeNext {
                                    onSyncCompleted(userInitiated = false)
                                        .andThen(contactsSyncRepository.markSyncFailedIfInProgress())
                                }
                                .andThen(observeSyncState().take(1))
                                .flatMapCompletable { syncStatus ->
                                    logger.info("[syncStatus:$syncStatus]", null)
                                    // Statuses with ordinals 1, 2 and 4 re-register, 0 and 3 leave it as is
                                    when (syncStatus.status.ordinal) {
                                        0, 3 -> Completable.complete()
                                        1, 2, 4 -> releaseSync(userInitiated = true)
                                        else -> throw NoWhenBranchMatchedException()
                                    }
                                }
                        } else {
                            // syncInProgress stays false on this path, so processSyncFailed does
                            // nothing for a non-source device. If another device is the source it
                            // streams with syncContactsStream; otherwise it runs syncContacts.
                            // Both get the same accountInfo and syncResult.
                            isThereOtherRegisteredContactsSource()
                                .flatMapCompletable { hasOtherSource ->
                                    if (hasOtherSource) {
                                        contactsSyncRepository.syncContactsStream(
                                            accountInfo,
                                            syncResult
                                        )
                                    } else {
                                        contactsSyncRepository.syncContacts(accountInfo, syncResult)
                                    }
                                }
                        }
                    }
            }
            .doOnSubscribe { logger.info("Mobile Contact Sync started", null) }
            .doOnComplete { logger.info("Mobile Contact Sync completed", null) }
            .doOnDispose { logger.info("Mobile Contact Sync disposed", null) }
            .doOnError { logger.info("Mobile Contact Sync failed", null) }

    /**
     * The manual flag is checked first, so a forced call wins even during a sync. With manualSync
     * false and the in-progress flag true, it returns false without reading the stored status.
     */
    private fun shouldSync(manualSync: Boolean, syncInProgress: Boolean): Boolean {
        if (manualSync) {
            logger.info("[forceSync, return true]", null)
            return true
        }
        if (syncInProgress) {
            logger.info("[sync in progress or pending, return false]", null)
            return false
        }
        return checkSyncState()
    }

    /**
     * blockingFirst waits on the calling thread for the first status. An IllegalStateException is
     * retried: calls with retryNumber 0, 1 and 2 may try, and the call with 3 returns false. Any
     * other exception returns false at once.
     */
    private fun checkSyncState(retryNumber: Int = 0): Boolean {
        if (retryNumber >= 3) {
            logger.info("[Check SyncState failed, return false]", null)
            return false
        }
        return try {
            val syncStatus = observeSyncState().blockingFirst()
            if (syncStatus.status == SyncStatus.Status.IN_PROGRESS) {
                logger.info("[syncStatus:$syncStatus, return false]", null)
                return false
            }
            // A null lastSyncTime counts as 0, so the difference is the whole current epoch time
            // and a never-synced account always passes. A sync 90 minutes ago gives 5,400,000,
            // which is above 3,600,000, so the result is true.
            val timeFromPreviousSync = System.currentTimeMillis() - (syncStatus.lastSyncTime ?: 0L)
            return (timeFromPreviousSync > MIN_SYNC_INTERVAL_MS).also { result ->
                logger.info("[syncStatus:$syncStatus, timeFromPreviousSync:$timeFromPreviousSync, return $result]", null)
            }

        } catch (e: IllegalStateException) {
            checkSyncState(retryNumber + 1)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * fromAction defers respondToSyncRequest until subscription, so it runs at its place in each
     * chain rather than when the chain is built.
     */
    private fun releaseSync(userInitiated: Boolean): Completable =
        Completable.fromAction { contactsSyncRepository.respondToSyncRequest(userInitiated) }

    /**
     * A toast appears only before the first recorded sync. observeOn moves the toast, and the
     * operators chained after it, onto the main thread.
     */
    private fun onSyncStarted(): Completable {
        return contactsSyncStatusRepository
            .wasMobileContactsSynced()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { wasMobileContactsSynced ->
                if (!wasMobileContactsSynced) {
                    ToastExt.showCustomToast(
                        1,
                        context,
                        context.resources.getString(R.string.sync_in_progress_label)
                    )
                }
            }
            .ignoreElement()
            .doOnSubscribe { logger.debug("[MobileContactsSyncInteractor.onSyncStarted\$doOnSubscribe]") }
    }

    /**
     * If the flag was unset, it is marked first and false is emitted, so the toast shows once: on
     * the first completion, success or failure. userInitiated picks the label, with true meaning
     * completed and false meaning failed. A failure also sets the flag, so later results show no
     * toast.
     */
    private fun onSyncCompleted(userInitiated: Boolean): Completable {
        return contactsSyncStatusRepository
            .wasMobileContactsSynced()
            .flatMap { wasSynced ->
                if (wasSynced) Single.just(true)
                else contactsSyncStatusRepository.markMobileContactsSynced().andThen(Single.just(false))
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { wasMobileContactsSynced ->
                logger.info("[wasMobileContactsSynced:$wasMobileContactsSynced]", null)
                if (!wasMobileContactsSynced) {
                    ToastExt.showCustomToast(
                        1,
                        context,
                        context.resources.getString(
                            if (userInitiated) R.string.sync_completed_label
                            else R.string.sync_failed_label
                        )
                    )
                }
            }
            .ignoreElement()
            .doOnSubscribe { logger.info("[isSuccess:$userInitiated]", null) }
    }

    /**
     * The flag is tested and cleared when this method is called, not when the result is
     * subscribed. A second call, or a call after the stream has already ended, returns an empty
     * Completable. On the source device it shows the failure toast, marks the sync failed and runs
     * respondToSyncRequest(true).
     */
    override fun processSyncFailed(): Completable {
       return (if (syncInProgress) {
            syncInProgress = false
            isDeviceRegisteredAsContactsSource().flatMapCompletable { isRegistered ->
                if (isRegistered) {
                    onSyncCompleted(false)
                        .andThen(contactsSyncRepository.markSyncFailedIfInProgress())
                        .andThen(releaseSync(userInitiated = true))
                } else {
                    onSyncCompleted(false)
                }
            }
        } else {
            Completable.complete()
        }).doOnSubscribe {
            logger.debug("[MobileContactsSyncInteractor.processSyncFailed\$doOnSubscribe]")
        }
    }

    /**
     * This is an inner class so it can use the outer repositories, permissionsManager and
     * shouldSync.
     */
    inner class MobileContactsContentObserver(handler: Handler) : ContentObserver(handler) {
        var registered: Boolean = false

        /**
         * Changes the app makes itself are ignored. For outside edits the mobile contact cache is
         * cleared before the account and permission checks, so the cache is dropped even when no
         * sync follows. Only IllegalStateException is caught here.
         */
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            logger.info("[selfChange:$selfChange, uri:$uri]", null)
            if (!selfChange) {
                contactRepository.getMobileDelegate().clearCache()
                accountRepository.getAccount()?.let { account ->
                    try {
                        val hasReadContacts =
                            permissionsManager.arePermissionsGranted(
                                context,
                                *BasePermissionsManager.CONTACTS_PERMISSIONS
                            )
                        if (hasReadContacts) {
                            val isSyncActive =
                                ContentResolver.isSyncActive(
                                    account,
                                    "com.android.contacts"
                                )
                            val isSyncPending =
                                ContentResolver.isSyncPending(
                                    account,
                                    "com.android.contacts"
                                )
                            // With manualSync false, shouldSync skips the request while a sync is
                            // active or pending, and otherwise applies the status and interval
                            // check.
                            val isContactsActive = shouldSync(false, isSyncActive || isSyncPending)
                            // The request goes out with forceSync true, so the manager receives a
                            // forced request even though shouldSync has already applied the status
                            // and interval checks.
                            if (isContactsActive) {
                                mobileContactsSyncManager.requestSync(account, true)
                            }
                        }
                    } catch (e: IllegalStateException) {
                        logger.error(e, "[Account check or permissions failed]", null)
                    }
                }
            }
        }

        /**
         * This overload delegates with a null uri, so both callback forms run the same logic.
         */
        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, null)
        }
    }

}
