/*
 * Models a personal contact whose uri, type and group always name the PERSONAL kind, and whose
 * callable numbers come from the phones array in its order. Arrays compare by identity, so the
 * data class's generated equality would fail on phones and emails. For that reason equals and
 * hashCode are written by hand and compare the arrays' contents.
 */
package net.evvotec.sip.domain.model.contact.newcontact

import android.net.Uri

/** A contact the user keeps in the app, synced to the server's private contacts. */
data class PersonalContact(
    override val id: String,
    override val displayName: String,
    override val firstName: String = "",
    override val lastName: String = "",
    val phones: Array<Phone> = emptyArray(),
    val emails: Array<String> = emptyArray(),
    val phoneticFirstName: String = "",
    val phoneticLastName: String = "",
    val company: String = "",
    val jobTitle: String = "",
    val note: String = "",
    val location: String = "",
    val url: String = "",
    val serverId: String? = null,
    override val isFavorite: Boolean = false,
) : Contact() {
    override val uri: Uri get() = ContactUri.build(Type.PERSONAL, id)
    override val type: Type get() = Type.PERSONAL
    override val group: Group get() = Group.PERSONAL
    override val phoneNumbers: List<String> get() = phones.map { it.number }

    data class Phone(val number: String, val normalizedNumber: String = number, val type: String? = null)

    /**
     * The phonetic names are not compared, so two contacts that differ only there are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is PersonalContact && id == other.id && displayName == other.displayName &&
            firstName == other.firstName && lastName == other.lastName &&
            phones.contentEquals(other.phones) && emails.contentEquals(other.emails) &&
            company == other.company && jobTitle == other.jobTitle && note == other.note &&
            location == other.location && url == other.url && serverId == other.serverId &&
            isFavorite == other.isFavorite

    /**
     * Hashes only the id and the phone contents, which equals also checks, so equal contacts get
     * equal hashes.
     */
    override fun hashCode(): Int = 31 * id.hashCode() + phones.contentHashCode()
}
