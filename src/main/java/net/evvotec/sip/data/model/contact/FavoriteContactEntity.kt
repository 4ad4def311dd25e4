package net.evvotec.sip.data.model.contact

/** A favorite as the favorites service keeps it: the contact's id and its server type string. */
data class FavoriteContactEntity(
    val id: String,
    val type: String,
)
