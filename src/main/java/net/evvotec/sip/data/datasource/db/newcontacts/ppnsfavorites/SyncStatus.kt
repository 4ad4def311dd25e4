package net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites

/** Where a favorite or a primary phone number stands against the server. */
enum class SyncStatus {
    SYNCED, ADDED_NOT_SYNCED, REMOVED_NOT_SYNCED;

    companion object {
        @JvmField
        val notSyncedStatuses: List<SyncStatus> = listOf(ADDED_NOT_SYNCED, REMOVED_NOT_SYNCED)
    }
}
