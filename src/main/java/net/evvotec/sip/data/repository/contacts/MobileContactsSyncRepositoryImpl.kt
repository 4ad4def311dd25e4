/*
 * syncContactsStream asks the gateway whether this device is the registered contacts source, then
 * uploads or downloads, while syncContacts only cleans up the copies. Either way syncCompleted
 * finishes the round. Status lives in two places, the persisted dataSource and the syncStatus
 * processor, and updateSyncStatus writes both. A sync moves to IN_PROGRESS on subscribe, FAILED on
 * an upstream error and SYNCED after the completion action, and each of these keeps or sets
 * lastSyncTime.
 */
package net.evvotec.sip.data.repository.contacts

import android.content.SyncResult
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction
import io.reactivex.rxjava3.internal.operators.completable.CompletablePeek
import io.reactivex.rxjava3.internal.operators.flowable.FlowableFlatMapCompletableCompletable
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable
import io.reactivex.rxjava3.processors.BehaviorProcessor
import net.evvotec.sip.data.datasource.db.RawContactsCallable
import net.evvotec.sip.data.datasource.db.newcontacts.mobile.IMobileContactsSyncHelper
import net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.IMobileContactsSourceGateway
import net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.IMobileContactsStorage
import net.evvotec.sip.data.datasource.storages.IMobileContactsSyncDetailsStorage
import net.evvotec.sip.data.datasource.xmpp.gateways.SyncActionRunner
import net.evvotec.sip.data.model.contact.mobile.SyncStat
import net.evvotec.sip.domain.model.account.AccountInfo
import net.evvotec.sip.domain.model.contact.mobile.SyncStatus
import net.evvotec.sip.domain.repository.contacts.IMobileContactsSyncRepository
import net.evvotec.sip.domain.repository.contacts.IMobileContactsSyncStatusRepository
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * The phone-book sync and its status. The device registered as the contacts source uploads its
 * phone book (the app's copies of its contacts) as private contacts; another device of the user
 * downloads them into its phone book; with no source registered anywhere, the copies are removed.
 * One instance is to serve both interfaces, so the status stream is shared.
 */
class MobileContactsSyncRepositoryImpl(
    val dataSource: IMobileContactsSyncDetailsStorage,
    private val sourceGateway: IMobileContactsSourceGateway,
    private val storage: IMobileContactsStorage,
    private val syncHelper: IMobileContactsSyncHelper,
) : IMobileContactsSyncRepository, IMobileContactsSyncStatusRepository {

    /**
     * The logger is created on first use.
     */
    val logger: ILogger by lazyLogger(AppSoftwareLevel.Repository, AppFeature.User.Contacts.Mobile.Sync)

    /**
     * The processor is seeded from storage at construction, so every new subscriber gets the
     * current status at once.
     */
    private val syncStatus = BehaviorProcessor.createDefault(dataSource.getSyncStatus())

    /**
     * Storage is written before the emission, so an observer that reads dataSource on emission
     * sees the same status.
     */
    fun updateSyncStatus(status: SyncStatus) {
        dataSource.setSyncStatus(status)
        syncStatus.onNext(status)
    }

    //region IMobileContactsSyncRepository
    override fun syncContacts(accountInfo: AccountInfo, syncResult: SyncResult) =
        syncHelper.deleteOrCleanupSyncableContacts(accountInfo)
            .map { (cleaned, deleted) -> SyncStat(0, cleaned, deleted) }
            .doOnSubscribe { syncStarted() }
            .doOnError { syncFailed() }
            .flatMapCompletable { syncStat -> syncCompleted(syncResult, syncStat) } as SingleFlatMapCompletable<*>

    /**
     * Errors from the registration check, the upload or the download set FAILED. A failure inside
     * syncCompleted does not, because doOnError sits before it, and the status stays IN_PROGRESS
     * until markSyncFailedIfInProgress runs.
     */
    override fun syncContactsStream(accountInfo: AccountInfo, syncResult: SyncResult) =
        sourceGateway.isCurrentDeviceRegistered()
            .flatMap { isRegistered -> if (isRegistered) uploadContacts(accountInfo) else downloadContacts(accountInfo) }
            .doOnSubscribe { syncStarted() }
            .doOnError { syncFailed() }
            .toFlowable()
            .flatMapCompletable { syncStat -> syncCompleted(syncResult, syncStat) } as FlowableFlatMapCompletableCompletable<*>

    /** A sync that is still in progress when this runs has failed. */
    override fun markSyncFailedIfInProgress() =
        Completable.fromAction { if (dataSource.isSyncInProgress()) syncFailed() } as CompletableFromAction

    /**
     * Only the subscription is logged, and the answer comes straight from the gateway.
     */
    override fun isOtherDeviceRegisteredAsContactsSource() =
        sourceGateway.isOtherDevicesRegistered()
            .doOnSubscribe { logger.debug("[isOtherDeviceRegisteredAsContactsSource]") } as SingleDoOnSubscribe<Boolean>

    /**
     * Only the subscription is logged, and the answer comes straight from the gateway.
     */
    override fun isDeviceRegisteredAsContactsSource() =
        sourceGateway.isCurrentDeviceRegistered()
            .doOnSubscribe { logger.debug("[isDeviceRegisteredAsContactsSource]") } as SingleDoOnSubscribe<Boolean>

    /** A sync round the contacts source finished ([userInitiated]) leaves no sync required; any other answer requires one. */
    override fun respondToSyncRequest(userInitiated: Boolean) = dataSource.setSyncRequired(!userInitiated)

    /**
     * The SyncActionRunner runs only once the server confirms the unregistration, not on error.
     */
    override fun unregisterDeviceAsContactsSource() =
        sourceGateway.unregisterDevice().doOnComplete(SyncActionRunner(this, false, 1)) as CompletablePeek

    /**
     * The SyncActionRunner runs only once the server confirms the registration, not on error.
     */
    override fun registerDeviceAsContactsSource() =
        sourceGateway.registerDevice().doOnComplete(SyncActionRunner(this, true, 1)) as CompletablePeek
    //endregion

    //region IMobileContactsSyncStatusRepository
    /** The first sync that ended, well or not, stamps its time. */
    override fun markMobileContactsSynced() = Completable.fromAction {
        // This reads the persisted status, not the processor's.
        val status = dataSource.getSyncStatus()
        // Once a time is set, later calls leave it unchanged, and the status value itself is kept.
        if (status.lastSyncTime == null) updateSyncStatus(status.copy(lastSyncTime = System.currentTimeMillis()))
    } as CompletableFromAction

    /**
     * Any status other than NOT_SYNCED counts, including IN_PROGRESS, FAILED and DISABLED.
     */
    override fun getSyncStatus() =
        Single.fromCallable { dataSource.getSyncStatus().status != SyncStatus.Status.NOT_SYNCED } as SingleFromCallable<Boolean>

    /**
     * This is true once any time was stamped, whatever the current status.
     */
    override fun wasMobileContactsSynced() =
        Single.fromCallable { dataSource.getSyncStatus().lastSyncTime != null } as SingleFromCallable<Boolean>

    /**
     * The processor replays the current status, and a slow subscriber receives only the newest
     * one, skipping those in between.
     */
    override fun observeSyncStatus(): Flowable<SyncStatus> = syncStatus.onBackpressureLatest()

    override fun clearSyncStatus() = Completable.fromAction {
        dataSource.clearSyncStatus()
        // This emits whatever storage holds after clearing, so the stream matches storage's
        // default rather than an assumed value.
        syncStatus.onNext(dataSource.getSyncStatus())
    } as CompletableFromAction

    override fun disableSync() =
        Completable.fromAction { updateSyncStatus(SyncStatus(SyncStatus.Status.DISABLED, null)) } as CompletableFromAction
    //endregion

    /**
     * The phone book's changes go to the server, then into the app's copies.
     */
    private fun uploadContacts(accountInfo: AccountInfo): Single<SyncStat> =
        syncHelper.mergeContactsToMobileRawContactsAndGetCompiledChanges(accountInfo)
            .flatMap { changes ->
                storage.updateContacts(accountInfo, changes).flatMap { syncStat ->
                    syncHelper.applyMobileRawContactsChanges(changes, accountInfo, false)
                        .andThen(syncHelper.completeRawContactsSync(changes))
                        .andThen(Single.just(syncStat))
                }
            }

    /** The server's phone-book contacts replace the account's raw contacts. */
    private fun downloadContacts(accountInfo: AccountInfo): Single<SyncStat> =
        storage.getContacts()
            .flatMap { serverContacts -> syncHelper.replaceMobileRawContacts(serverContacts, accountInfo) }
            .flatMap { changes ->
                syncHelper.completeRawContactsSync(changes).andThen(Single.fromCallable { RawContactsCallable(1, changes).call() as SyncStat })
            }

    /**
     * The previous lastSyncTime is kept so a sync in progress does not erase the time of the last
     * completed one.
     */
    private fun syncStarted() = updateSyncStatus(SyncStatus(SyncStatus.Status.IN_PROGRESS, dataSource.getSyncStatus().lastSyncTime))

    /**
     * The previous lastSyncTime is kept so a failed sync does not erase the time of the last
     * completed one.
     */
    private fun syncFailed() = updateSyncStatus(SyncStatus(SyncStatus.Status.FAILED, dataSource.getSyncStatus().lastSyncTime))

    /**
     * SYNCED with the current time is written only after SyncOrCallThroughAction completes, so if
     * that action throws, no SYNCED status is recorded.
     */
    private fun syncCompleted(syncResult: SyncResult, syncStat: SyncStat) =
        Completable.fromAction(SyncOrCallThroughAction(syncResult, syncStat, this, false))
            .doOnComplete { updateSyncStatus(SyncStatus(SyncStatus.Status.SYNCED, System.currentTimeMillis())) }
}
