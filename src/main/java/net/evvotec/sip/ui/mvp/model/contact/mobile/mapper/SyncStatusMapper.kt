package net.evvotec.sip.ui.mvp.model.contact.mobile.mapper

import android.content.Context
import android.text.format.DateUtils
import com.necam.mobileuc.R
import net.evvotec.sip.domain.model.contact.mobile.SyncStatus
import net.evvotec.sip.ui.mvp.model.contact.mobile.UiSyncStatus

/** The text shown for a phone-book sync state. */
class SyncStatusMapper(private val context: Context) {

    /**
     * [withTime] adds the time of the last sync to a finished sync ("Last synced 10:42"), as the
     * sync settings screen shows it; the profile screen shows the short form.
     */
    fun map(syncStatus: SyncStatus, withTime: Boolean): UiSyncStatus {
        val lastSyncTime = syncStatus.lastSyncTime
        val text = when (syncStatus.status) {
            SyncStatus.Status.IN_PROGRESS -> context.getString(R.string.contacts_sync_status_in_progress)
            SyncStatus.Status.SYNCED ->
                if (withTime && lastSyncTime != null) {
                    context.getString(
                        R.string.contacts_sync_status_synced_at,
                        DateUtils.formatDateTime(
                            context, lastSyncTime,
                            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME
                        )
                    )
                } else {
                    context.getString(R.string.contacts_sync_status_synced)
                }
            SyncStatus.Status.FAILED -> context.getString(R.string.contacts_sync_status_failed)
            SyncStatus.Status.NOT_SYNCED -> context.getString(R.string.contacts_sync_status_not_synced)
            SyncStatus.Status.DISABLED -> context.getString(R.string.contacts_sync_status_disabled)
        }
        return UiSyncStatus(syncStatus.status, text)
    }
}
