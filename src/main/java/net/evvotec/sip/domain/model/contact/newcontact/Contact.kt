package net.evvotec.sip.domain.model.contact.newcontact

import android.net.Uri

/**
 * A contact from one of the sources the app merges: the company directory, the phone book, the
 * user's personal contacts and the conference bridges.
 */
sealed class Contact {
    abstract val id: String
    abstract val uri: Uri
    abstract val displayName: String
    abstract val type: Type
    abstract val group: Group
    open val firstName: String get() = ""
    open val lastName: String get() = ""
    open val jid: String? get() = null
    open val isFavorite: Boolean get() = false

    /** All numbers the contact can be called on, in the order of its phone list. */
    abstract val phoneNumbers: List<String>

    val name: String get() = displayName

    /** The order is relied on: the favorites/PPN stores dispatch on ordinals 1 (personal) and 3..6 (directory). */
    enum class Type {
        MOBILE, PERSONAL, CONF_BRIDGE, ACTIVE_DIRECTORY, CHAT_BOT, O365, HUNT_GROUP,
        TEAM_PHONE, COMMON, VOICE_MAIL
    }

    enum class Group { BUSINESS, PERSONAL, MOBILE, HUNT_GROUP, ADVANCED_HUNT_GROUP }
}

fun Contact.isActiveDirectoryContact(): Boolean = this is ActiveDirectoryContact

/** Only directory users publish presence. */
fun hasPresence(contact: Contact?): Boolean =
    contact is ActiveDirectoryContact && contact.type == Contact.Type.ACTIVE_DIRECTORY && !contact.jid.isNullOrEmpty()

/** A contact that can take part in a chat: a directory contact with a jid. */
fun Contact.isValidContact(): Boolean = this is ActiveDirectoryContact && !jid.isNullOrEmpty()

fun Contact.getContactType(): Contact.Type = type

/** Sorts by display name, case-insensitively; nameless contacts go last. */
fun List<Contact>.sortContacts(): List<Contact> =
    sortedWith(compareBy<Contact> { it.displayName.isBlank() }.thenBy(String.CASE_INSENSITIVE_ORDER) { it.displayName })
