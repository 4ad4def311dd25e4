package net.evvotec.sip.data.datasource.storages

import net.evvotec.sip.domain.model.contact.mobile.SyncStatus

/**
 * isSyncRequired has no setter here; sync enabling and sync status are written separately.
 */
interface IMobileContactsSyncDetailsStorage {
    val isSyncEnabled: Boolean
    val isSyncRequired: Boolean

    fun setSyncEnabled(enabled: Boolean)
    fun getSyncStatus(): SyncStatus
    fun setSyncStatus(syncStatus: SyncStatus)
    fun isSyncInProgress(): Boolean
    fun clearSyncStatus()
    fun resetSyncDetails()
}
