package net.evvotec.sip.domain.model.contact.mobile

/**
 * State of the phone-book sync, with the time of the last successful sync. The order of the states
 * is read by ordinal (the sync settings screen and the sync interactor).
 */
data class SyncStatus(val status: Status, val lastSyncTime: Long?) {
    enum class Status { DISABLED, NOT_SYNCED, SYNCED, IN_PROGRESS, FAILED }
}
