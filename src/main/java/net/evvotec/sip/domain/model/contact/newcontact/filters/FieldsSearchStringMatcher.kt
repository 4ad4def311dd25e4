package net.evvotec.sip.domain.model.contact.newcontact.filters

import net.evvotec.sip.domain.model.contact.newcontact.Contact

/**
 * Matches a search string against a contact's name fields and, when [includePhones], its numbers.
 * Name fields match by word prefix, ignoring case; numbers match when they contain the digits.
 */
class FieldsSearchStringMatcher(searchString: String, private val includePhones: Boolean) {
    private val query = searchString.trim()
    private val digits = query.filter(Char::isDigit)

    /** The names of the fields that match, empty when none does. */
    fun matchedFields(contact: Contact): List<String> {
        if (query.isEmpty()) return listOf(FIELD_NAME)
        val fields = ArrayList<String>()
        val names = listOf(contact.displayName, contact.firstName, contact.lastName)
        if (names.any { name -> name.split(' ').any { it.startsWith(query, true) } || name.startsWith(query, true) }) {
            fields.add(FIELD_NAME)
        }
        if (includePhones && digits.isNotEmpty() && digits.length == query.count { it.isDigit() || it == '+' || it == ' ' || it == '-' } &&
            contact.phoneNumbers.any { it.filter(Char::isDigit).contains(digits) }
        ) {
            fields.add(FIELD_PHONE)
        }
        return fields
    }

    fun matches(contact: Contact): Boolean = matchedFields(contact).isNotEmpty()

    companion object {
        const val FIELD_NAME = "name"
        const val FIELD_PHONE = "phone"
    }
}
