package net.evvotec.sip.data.model.contact

/**
 * A contact the user keeps on the server (private-contacts): a personal contact, a conference
 * bridge or a phone-book contact, told apart by [contactType].
 */
data class PrivateContactEntity(
    val id: String? = null,
    val contactType: String? = null,
    val displayName: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val company: String? = null,
    val jobTitle: String? = null,
    val note: String? = null,
    val emails: List<String>? = null,
    val phones: List<Phone>? = null,
    val conferenceCode: String? = null,
    val hostId: String? = null,
    val description: String? = null,
    val domain: String? = null,
) {
    /** One phone number of the contact. */
    data class Phone(
        val type: String? = null,
        val number: String? = null,
        val isPrimary: Boolean = false,
    )

    companion object {
        const val TYPE_PERSONAL = "privateContact.personalContact"
        const val TYPE_CONF_BRIDGE = "privateContact.conferenceBridge"
        const val TYPE_MOBILE = "privateContact.mobileContact"
    }
}
