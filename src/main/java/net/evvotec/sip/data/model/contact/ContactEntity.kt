package net.evvotec.sip.data.model.contact

/** A contact of the company address book as the server sends it. */
data class ContactEntity(
    val id: String,
    val displayName: String?,
    val firstName: String? = null,
    val lastName: String? = null,
    val jid: String? = null,
    val phoneNumber: String? = null,
    val email: String? = null,
    val type: String? = null,
    /** The id of the contact's photo in the address book's avatars; null when it has none. */
    val avatarId: String? = null,
    /** For an advanced hunt group: the id its queue status is asked under. */
    val huntGroupId: Int? = null,
)
