package net.evvotec.sip.data.datasource.db.newcontacts.common

/** Where a locally stored private contact stands against the server's copy. */
enum class ContactSyncStatus {
    SYNCED, NEW_NOT_SYNCED, UPDATED_NOT_SYNCED, REMOVED_NOT_SYNCED, FAILED_NOT_SYNCED;

    companion object {
        /** Every status a sync still has to send. */
        @JvmField
        val notSyncedStatuses: List<ContactSyncStatus> =
            listOf(NEW_NOT_SYNCED, UPDATED_NOT_SYNCED, REMOVED_NOT_SYNCED, FAILED_NOT_SYNCED)
    }
}
