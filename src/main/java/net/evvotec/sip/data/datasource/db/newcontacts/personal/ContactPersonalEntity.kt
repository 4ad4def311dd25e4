package net.evvotec.sip.data.datasource.db.newcontacts.personal

import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.SyncStatus

/**
 * A personal contact row (table contacts_personal); its phones are in contacts_personal_phones and
 * its sync state in contacts_personal_sync.
 */
data class ContactPersonalEntity(
    val localId: String,
    val serverId: String?,
    val displayName: String,
    val firstName: String = "",
    val lastName: String = "",
    val phoneticFirstName: String = "",
    val phoneticLastName: String = "",
    val company: String = "",
    val jobTitle: String = "",
    val note: String = "",
    val location: String = "",
    val url: String = "",
    val emails: String = "",
    val phones: List<Phone> = emptyList(),
) {
    /** A phone of a personal contact (table contacts_personal_phones). */
    data class Phone(
        val contactId: String,
        val type: String,
        val number: String,
        val normalizedNumber: String,
        val normalizedNumberWithoutCountryCode: String,
        val isPrimary: Boolean,
    )

    /** The columns rewritten when numbers are parsed again (the key columns plus the national form). */
    data class NormalizedNumberWithoutCountryCode(
        val contactId: String,
        val type: String,
        val number: String,
        val normalizedNumberWithoutCountryCode: String,
    )

    /** The sync state of one contact (table contacts_personal_sync). */
    data class Sync(val contactId: String, val status: ContactSyncStatus)

    /** The primary phone number chosen for a personal contact. */
    data class PrimaryPhoneNumber(
        val contactId: String,
        val phoneNumber: String,
        val contactType: String,
        val status: SyncStatus,
    )

    /** A query row: the contact with its sync state; no contact when nothing matched. */
    data class Response(val contact: ContactPersonalEntity?, val sync: Sync? = null)
}
