package net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites

/** Favorites and primary phone numbers read together. */
data class ContactFavoritesAndPNNs(
    val favorites: List<ContactFavoritesEntity>,
    val ppns: List<ContactPPNsEntity>,
)
