/*
 * Stores the phone-book sync's enabled and required flags, its status and its last sync time as
 * separate keys in a private preferences file. setSyncStatus writes status and time together, and
 * getSyncStatus reads them back together, mapping absent or unknown values to defaults;
 * isSyncInProgress is derived from that read. Writes use apply, so later reads see them at once
 * while the disk write happens in the background.
 */
package net.evvotec.sip.data.datasource.storages

import android.content.Context
import net.evvotec.sip.domain.model.contact.mobile.SyncStatus

/** The phone-book sync's details, kept in their own preferences file. */
class MobileContactsSyncDetailsStorage(context: Context) : IMobileContactsSyncDetailsStorage {

    private val prefs = context.getSharedPreferences("mobile_contacts_sync_prefs", Context.MODE_PRIVATE)

    override val isSyncEnabled: Boolean get() = prefs.getBoolean(KEY_SYNC_ENABLED, false)

    /**
     * Required defaults to true while enabled defaults to false, so a fresh install reads as
     * needing a sync that is switched off.
     */
    override val isSyncRequired: Boolean get() = prefs.getBoolean(KEY_SYNC_REQUIRED, true)

    override fun setSyncEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY_SYNC_ENABLED, enabled).apply()

    override fun setSyncRequired(required: Boolean) = prefs.edit().putBoolean(KEY_SYNC_REQUIRED, required).apply()

    /** With nothing stored the sync has not run yet. */
    override fun getSyncStatus(): SyncStatus {
        // A stored name that matches no Status entry falls back to NOT_SYNCED, just like an absent
        // one.
        val status = prefs.getString(KEY_STATUS, null)
            ?.let { name -> SyncStatus.Status.entries.firstOrNull { it.name == name } }
            ?: SyncStatus.Status.NOT_SYNCED
        // -1 marks an absent time, and any other negative stored value also reads as null.
        val lastSyncTime = prefs.getLong(KEY_LAST_SYNC_TIME, -1L).takeIf { it >= 0 }
        return SyncStatus(status, lastSyncTime)
    }

    override fun setSyncStatus(syncStatus: SyncStatus) {
        val editor = prefs.edit().putString(KEY_STATUS, syncStatus.status.name)
        // A null time removes the key, so getSyncStatus returns null for it again instead of an
        // old time.
        syncStatus.lastSyncTime?.let { editor.putLong(KEY_LAST_SYNC_TIME, it) } ?: editor.remove(KEY_LAST_SYNC_TIME)
        editor.apply()
    }

    override fun isSyncInProgress() = getSyncStatus().status == SyncStatus.Status.IN_PROGRESS

    override fun clearSyncStatus() = prefs.edit().remove(KEY_STATUS).remove(KEY_LAST_SYNC_TIME).apply()

    override fun resetSyncDetails() = prefs.edit().clear().apply()

    private companion object {
        const val KEY_SYNC_ENABLED = "syncEnabled"
        const val KEY_SYNC_REQUIRED = "syncRequired"
        const val KEY_STATUS = "syncStatus"
        const val KEY_LAST_SYNC_TIME = "lastSyncTime"
    }
}
