package net.evvotec.sip.domain.extensions

import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** The contact's jid, under the name the messaging interactors call. */
fun Contact.getJid(): String? = jid

/** The kind of directory contact (user, hunt group, O365 contact, bot) that SmsSuitablePhonesFilter picks its SMS numbers for. */
fun ActiveDirectoryContact.smsFilterType(): Contact.Type = type

/** The contact's picture, as [ContactExtensions.getAvatarUrl] gives it. */
fun Contact.getAvatar(): String? = ContactExtensions.getAvatarUrl(this)

/** The contact helpers the Java-style callers reach by name (ContactExtensions.getX(contact)). */
object ContactExtensions {

    /** A picture the device can load for the contact: a phone contact's photo, a directory contact's avatar in the address book; null for the others. */
    @JvmStatic
    fun getAvatarUrl(contact: Contact): String? =
        (contact as? net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact)?.avatarId
            ?.let { net.evvotec.sip.data.repository.contacts.ContactPhotoRepository.AVATARS + it }
            ?: (contact as? net.evvotec.sip.domain.model.contact.newcontact.MobileContact)?.photoUri?.toString()

    /** Whether the contact is a directory user of another messaging domain than its account's. */
    @JvmStatic
    fun isFederated(contact: Contact): Boolean {
        val directoryContact = contact as? net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact ?: return false
        val jidDomain = directoryContact.jid.substringAfter('@', "")
        val accountDomain = directoryContact.accountDomain
        return jidDomain.isNotEmpty() && !accountDomain.isNullOrEmpty() && !jidDomain.equals(accountDomain, ignoreCase = true)
    }

    @JvmStatic
    fun getDisplayName(contact: Contact): String = contact.displayName

    @JvmStatic
    fun displayName(contact: Contact): String = contact.displayName

    @JvmStatic
    fun getJid(contact: Contact): String? = contact.jid

    @JvmStatic
    fun getPhoneNumbers(contact: Contact): List<String> = contact.phoneNumbers

    @JvmStatic
    fun phoneNumbers(contact: Contact): List<String> = contact.phoneNumbers

    /** The number to call: the contact's only number, or null when it has none or several. */
    @JvmStatic
    fun getSinglePhoneNumber(contact: Contact): String? = contact.phoneNumbers.singleOrNull()

    /** The number a call button dials: the first of the contact's numbers. */
    @JvmStatic
    fun callNumber(contact: Contact): String? = contact.phoneNumbers.firstOrNull()

    /**
     * Up to two capital letters: first and last name's first letters, or else the first letters of
     * the display name's first two words ("John Smith" gives "JS", "anna" gives "A").
     */
    @JvmStatic
    fun getInitials(contact: Contact): String {
        val first = contact.firstName.firstOrNull { !it.isWhitespace() }
        val last = contact.lastName.firstOrNull { !it.isWhitespace() }
        if (first != null || last != null) return listOfNotNull(first, last).joinToString("").uppercase()
        return contact.displayName.split(' ').filter { it.isNotBlank() }.take(2)
            .joinToString("") { it.first().uppercase() }
    }
}

/** The colour of the contact's recipient token: one of [TOKEN_COLORS], the same for the same name. */
fun Contact.tokenColor(): Int = TOKEN_COLORS[Math.floorMod(displayName.hashCode(), TOKEN_COLORS.size)]

private val TOKEN_COLORS = intArrayOf(0xFF1E88E5.toInt(), 0xFF43A047.toInt(), 0xFFF4511E.toInt(), 0xFF8E24AA.toInt(), 0xFF00897B.toInt())
