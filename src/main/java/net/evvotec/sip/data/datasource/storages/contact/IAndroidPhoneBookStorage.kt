package net.evvotec.sip.data.datasource.storages.contact

/**
 * The device phone book (Android's contacts provider), read in one go: the contacts with their
 * phone numbers.
 */
interface IAndroidPhoneBookStorage {

    /** All phone book contacts that have at least one phone number. */
    fun getContacts(): ContactData

    /** The phone book contacts with the given local contact ids. */
    fun getContactsByIds(contactIds: List<Int>): ContactData

    /** The phone book contacts that have one of the given numbers (as stored or normalized). */
    fun search(phoneNumbers: Collection<String>): ContactData

    /** Drops what was read before, so the next read asks the provider again. */
    fun reload()

    /** A read of the phone book; an empty one stands for "nothing readable". */
    data class ContactData(val contacts: List<Contact> = emptyList()) {

        data class Contact(
            val id: Long,
            val displayName: String,
            val photoUri: String? = null,
            val isStarred: Boolean = false,
            val phones: List<Phone> = emptyList(),
        )

        /** [type] is the ContactsContract.CommonDataKinds.Phone type of the number. */
        data class Phone(
            val number: String,
            val normalizedNumber: String? = null,
            val type: Int = 0,
            val label: String? = null,
        )
    }
}
