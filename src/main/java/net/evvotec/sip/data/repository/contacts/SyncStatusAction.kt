/*
 * Stores a sync status chosen by kind. Kinds 0 and 3 store DISABLED, 2 stores FAILED, 5 stores
 * SYNCED with a timestamp, and any other value stores NOT_SYNCED. Kinds 1 and 4 write no status;
 * they clear the stored status or reset sync details on the data source.
 */
package net.evvotec.sip.data.repository.contacts

import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.domain.model.contact.mobile.SyncStatus

class SyncStatusAction(
    private val repository: MobileContactsSyncRepositoryImpl,
    private val kind: Int
) : Action {

    override fun run() {
        when (this.kind) {
            0 -> repository.updateSyncStatus(
                SyncStatus(SyncStatus.Status.DISABLED, null))

            1 -> repository.dataSource.clearSyncStatus()

            2 -> repository.updateSyncStatus(
                SyncStatus(SyncStatus.Status.FAILED, null))

            3 -> repository.updateSyncStatus(
                SyncStatus(SyncStatus.Status.DISABLED, null))

            4 -> repository.dataSource.resetSyncDetails()

            // The timestamp is read when run executes, not when the action is built.
            5 -> repository.updateSyncStatus(
                SyncStatus(SyncStatus.Status.SYNCED, System.currentTimeMillis()))

            else -> repository.updateSyncStatus(
                SyncStatus(SyncStatus.Status.NOT_SYNCED, null))
        }
    }

}
