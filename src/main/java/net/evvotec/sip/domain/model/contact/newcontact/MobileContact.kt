package net.evvotec.sip.domain.model.contact.newcontact

import android.net.Uri

/** A contact of the device phone book; its id is the local contact id. */
data class MobileContact(
    override val id: String,
    override val displayName: String,
    val phones: Collection<Phone> = emptyList(),
    val emails: List<String> = emptyList(),
    val photoUri: Uri? = null,
    override val isFavorite: Boolean = false,
) : Contact() {
    override val uri: Uri get() = ContactUri.build(Type.MOBILE, id)
    override val type: Type get() = Type.MOBILE
    override val group: Group get() = Group.MOBILE
    override val phoneNumbers: List<String> get() = phones.map { it.number }

    /**
     * A phone book number with the keys it is matched by: the normalized number first, then the
     * number without its country code.
     */
    data class Phone(
        val number: String,
        val normalizedNumber: String = number,
        val numberWithoutCountryCode: String = normalizedNumber,
        val type: Int = 0,
        val label: String? = null,
    ) {
        val primaryMatchKey: String? get() = normalizedNumber
        val secondaryMatchKey: String? get() = numberWithoutCountryCode
    }
}
