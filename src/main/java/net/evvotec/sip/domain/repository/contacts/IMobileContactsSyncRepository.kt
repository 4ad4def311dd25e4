package net.evvotec.sip.domain.repository.contacts

import android.content.SyncResult
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction
import io.reactivex.rxjava3.internal.operators.completable.CompletablePeek
import io.reactivex.rxjava3.internal.operators.flowable.FlowableFlatMapCompletableCompletable
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable
import net.evvotec.sip.domain.model.account.AccountInfo

interface IMobileContactsSyncRepository {
    /**
     * The Android SyncResult object is passed through for the sync to report into.
     */
    fun syncContacts(accountInfo: AccountInfo, syncResult: SyncResult): SingleFlatMapCompletable<*>
    fun syncContactsStream(accountInfo: AccountInfo, syncResult: SyncResult): FlowableFlatMapCompletableCompletable<*>
    fun markSyncFailedIfInProgress(): CompletableFromAction
    /** Whether another device of the user is registered as the contacts source. */
    fun isOtherDeviceRegisteredAsContactsSource(): SingleDoOnSubscribe<Boolean>
    fun isDeviceRegisteredAsContactsSource(): SingleDoOnSubscribe<Boolean>
    /** Tells Android the pending sync request was handled ([userInitiated]: by the user's action). */
    fun respondToSyncRequest(userInitiated: Boolean)
    /**
     * CompletablePeek attaches side-effect hooks, and the stream signals only completion or error,
     * never a value. This one unregisters the device as the contacts source.
     */
    fun unregisterDeviceAsContactsSource(): CompletablePeek
    /** Registers the device as the contacts source. */
    fun registerDeviceAsContactsSource(): CompletablePeek
}
