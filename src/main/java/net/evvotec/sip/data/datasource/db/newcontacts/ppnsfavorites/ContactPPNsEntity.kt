package net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites

/** The primary phone number chosen for a contact (table contacts_ppns). */
data class ContactPPNsEntity(
    val contactId: String,
    val typePNNs: String,
    val phoneNumber: String,
    val status: SyncStatus,
)
