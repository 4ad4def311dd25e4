package net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites

/** A favorite contact (table contacts_favorites); the type is the server's contact type string. */
data class ContactFavoritesEntity(
    val contactId: String,
    val favoriteType: String,
    val status: SyncStatus,
)
