package net.evvotec.sip.domain.model.contact.newcontact

import android.net.Uri

/** A contact of the company directory (users, bots, hunt groups, Office 365 contacts). */
data class ActiveDirectoryContact(
    override val id: String,
    override val jid: String,
    override val displayName: String,
    override val firstName: String = "",
    override val lastName: String = "",
    override val type: Type = Type.ACTIVE_DIRECTORY,
    override val group: Group = Group.BUSINESS,
    val details: Details? = null,
    val avatarId: String? = null,
    val extension: String? = null,
    val accountDomain: String? = null,
    val accountHost: String? = null,
    val isCurrentUser: Boolean = false,
    override val isFavorite: Boolean = false,
    /** The hunt group behind an advanced hunt-group contact, whose queue status the card shows. */
    val huntGroupId: Int? = null,
) : Contact() {

    override val uri: Uri get() = ContactUri.build(type, id)

    /** The first PBX number, else the first number. */
    val phoneNumber: String?
        get() = details?.phones?.let { phones ->
            (phones.firstOrNull { it.type == Phone.Type.PBX } ?: phones.firstOrNull())?.number
        }

    override val phoneNumbers: List<String> get() = details?.phones?.map { it.number }.orEmpty()

    /** The directory's details of a user; null for hunt groups, bots and O365 contacts. */
    val userInfo: Details? get() = details.takeIf { type == Type.ACTIVE_DIRECTORY }

    /** A directory user takes part in chat when the directory gives them a messaging jid. */
    val isMessagingEnabled: Boolean get() = jid.isNotEmpty()

    data class Details(
        val type: String? = null,
        val phones: List<Phone>? = null,
        val email: String? = null,
        val position: String? = null,
        val department: String? = null,
    )

    data class Phone(val number: String, val type: Type = Type.OTHER, val normalizedNumber: String = number) {
        enum class Type { PBX, WORK, MOBILE, HOME, FAX, OTHER }
    }
}
