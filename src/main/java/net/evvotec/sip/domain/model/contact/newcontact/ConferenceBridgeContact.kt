package net.evvotec.sip.domain.model.contact.newcontact

import android.net.Uri

/** A saved conference bridge: a dial-in number, the conference code (login) and a description. */
data class ConferenceBridgeContact(
    override val displayName: String,
    override val firstName: String = "",
    override val lastName: String = "",
    override val uri: Uri,
    val isPrivate: Boolean = false,
    override val id: String,
    val primaryNumber: String,
    val numbersToSave: String = primaryNumber,
    val serverNumber: String = primaryNumber,
    val normalizedNumber: String = serverNumber,
    val normalizedNumberWithoutCountryCode: String = normalizedNumber,
    val login: String = "",
    val description: String? = "",
    /** The host id; the editor saves it as the description (ConferenceBridgeEditInteractor). */
    val pin: String = description.orEmpty(),
    override val isFavorite: Boolean = false,
) : Contact() {
    override val type: Type get() = Type.CONF_BRIDGE
    override val group: Group get() = Group.PERSONAL
    override val phoneNumbers: List<String> get() = listOf(primaryNumber)

    val phoneNumber: String get() = primaryNumber
    val conferenceId: String get() = login
}
