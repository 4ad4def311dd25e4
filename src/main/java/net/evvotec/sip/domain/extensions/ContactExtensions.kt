package net.evvotec.sip.domain.extensions

import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** The contact helpers the Java-style callers reach by name (ContactExtensions.getX(contact)). */
object ContactExtensions {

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
