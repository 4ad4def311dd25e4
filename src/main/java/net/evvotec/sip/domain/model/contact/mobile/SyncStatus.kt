package net.evvotec.sip.domain.model.contact.mobile

/** State of the phone-book sync, with the time of the last successful sync. */
data class SyncStatus(val status: Status, val lastSyncTime: Long?) {
    enum class Status { IN_PROGRESS, SYNCED, FAILED, NOT_SYNCED, DISABLED }
}
