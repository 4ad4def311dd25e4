package net.evvotec.sip.data.datasource.db.newcontacts.ad

import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.SyncStatus

/** A company directory contact row (table contacts_ad). */
data class ContactADEntity(
    val id: String,
    val jid: String,
    val displayName: String,
    val firstName: String = "",
    val lastName: String = "",
    val type: String = "user",
    val phoneNumber: String? = null,
    val email: String? = null,
    val department: String? = null,
    val position: String? = null,
    val avatarId: String? = null,
    val phones: List<Phone> = emptyList(),
) {
    /** A directory phone entry: the desk (telephone) and the mobile number of one line. */
    data class Phone(val telephoneNumber: String?, val mobileNumber: String?, val type: String? = null)

    /** The primary phone number chosen for a directory contact. */
    data class PrimaryPhoneNumber(
        val contactId: String,
        val phoneNumber: String,
        val contactType: String,
        val status: SyncStatus,
    )

    /** A query row; no contact when nothing matched. */
    data class Response(val contact: ContactADEntity?)
}
