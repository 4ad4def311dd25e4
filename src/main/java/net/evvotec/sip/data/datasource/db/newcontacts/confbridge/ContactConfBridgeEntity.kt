package net.evvotec.sip.data.datasource.db.newcontacts.confbridge

import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus

/** A conference bridge row (table contacts_conf_bridges). */
data class ContactConfBridgeEntity(
    val id: String,
    val displayName: String,
    val number: String,
    val normalizedNumber: String,
    val normalizedNumberWithoutCountryCode: String,
    val code: String = "",
    val hostId: String? = null,
    val description: String = "",
    val domain: String? = null,
) {
    /** The sync state of one bridge. */
    data class Sync(val contactId: String, val status: ContactSyncStatus)

    /** A query row: the bridge with its sync state; no bridge when nothing matched. */
    data class Response(val contact: ContactConfBridgeEntity?, val sync: Sync? = null)
}

/** The rows to write for these bridges: the bridges themselves and one sync row each with [syncStatus]. */
fun List<ContactConfBridgeEntity>.csvToContactConfBridgeDataLists(
    syncStatus: ContactSyncStatus
): Pair<List<ContactConfBridgeEntity>, List<ContactConfBridgeEntity.Sync>> =
    this to map { ContactConfBridgeEntity.Sync(it.id, syncStatus) }
