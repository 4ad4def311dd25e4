package net.evvotec.sip.data.datasource.storages

import net.evvotec.sip.domain.model.contact.mobile.SyncStatus

/**
 * What the phone-book sync keeps between runs: whether it runs as the contacts source, whether a
 * first sync is still to come, and the sync status.
 */
interface IMobileContactsSyncDetailsStorage {
    val isSyncEnabled: Boolean
    val isSyncRequired: Boolean

    fun setSyncEnabled(enabled: Boolean)
    fun setSyncRequired(required: Boolean)
    fun getSyncStatus(): SyncStatus
    fun setSyncStatus(syncStatus: SyncStatus)
    fun isSyncInProgress(): Boolean
    fun clearSyncStatus()
    fun resetSyncDetails()
}
