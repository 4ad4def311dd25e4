/*
 * Each read runs one query on the Data rows of the contacts provider, always narrowed to phone
 * rows and sorted by contact id, and folds the rows into one contact per id with all its phones.
 * The full read, the read by contact ids and the search by numbers differ only in the extra
 * selection they add to that query. Nothing here reads on its own when the phone book changes:
 * reload and refresh only emit on changes, and observers are expected to read again. The writer is
 * created on first use and shares this resolver and account type.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.mobile

import android.content.ContentResolver
import android.content.Context
import android.provider.ContactsContract
import io.reactivex.rxjava3.processors.PublishProcessor
import net.evvotec.sip.data.datasource.storages.contact.IAndroidPhoneBookStorage
import net.evvotec.sip.data.datasource.storages.contact.IAndroidPhoneBookStorage.ContactData

/**
 * Reads the phone book from Android's contacts provider: the phone rows of ContactsContract.Data,
 * grouped by contact. A provider that is missing or refuses the query (no READ_CONTACTS
 * permission) reads as an empty phone book.
 */
class AndroidPhoneBookStorage(
    val contentResolver: ContentResolver,
    private val accountType: String
) : IAndroidPhoneBookStorage {

    /**
     * The app's package name serves as the account type.
     */
    constructor(context: Context) : this(context.contentResolver, context.packageName)

    /** Emits each time the phone book is to be read again. */
    val changes: PublishProcessor<Unit> = PublishProcessor.create()

    /** Writes to the phone book go through this writer (the same provider, the app's account type). */
    val phoneBookWriter: AndroidPhoneBookWriter by lazy { AndroidPhoneBookWriter(contentResolver, accountType) }

    /**
     * With no extra selection, the query keeps only the phone mimetype filter, so every phone row
     * of the phone book is read.
     */
    override fun getContacts(): ContactData = query(null, null)

    override fun getContactsByIds(contactIds: List<Int>): ContactData {
        // An empty id list answers at once, since an IN () selection would not be valid SQL.
        if (contactIds.isEmpty()) return ContactData()
        val placeholders = contactIds.joinToString(",") { "?" }
        return query(
            "${ContactsContract.Data.CONTACT_ID} IN ($placeholders)",
            contactIds.map(Int::toString).toTypedArray()
        )
    }

    override fun search(phoneNumbers: Collection<String>): ContactData {
        if (phoneNumbers.isEmpty()) return ContactData()
        val placeholders = phoneNumbers.joinToString(",") { "?" }
        val args = phoneNumbers.toTypedArray()
        // Each number is bound twice, once per IN list: for ["123","456"] the selection holds four
        // placeholders and the arguments are 123, 456, 123, 456.
        return query(
            "${ContactsContract.CommonDataKinds.Phone.NUMBER} IN ($placeholders) OR " +
                "${ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER} IN ($placeholders)",
            args + args
        )
    }

    override fun reload() = refresh()

    /** Asks observers to read the phone book again. */
    fun refresh() = changes.onNext(Unit)

    private fun query(selection: String?, selectionArgs: Array<String>?): ContactData {
        // The extra selection is wrapped in parentheses so that an OR in it, as in search, stays
        // inside the phone filter; without them, rows of other mimetypes matching the second list
        // would come back too.
        val phoneSelection = "${ContactsContract.Data.MIMETYPE}=?" + (selection?.let { " AND ($it)" } ?: "")
        val args = arrayOf(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE) + (selectionArgs ?: emptyArray())
        val cursor = try {
            contentResolver.query(ContactsContract.Data.CONTENT_URI, PROJECTION, phoneSelection, args, ContactsContract.Data.CONTACT_ID)
        } catch (e: SecurityException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        } ?: return ContactData()
        val contacts = LinkedHashMap<Long, ContactData.Contact>()
        cursor.use {
            while (it.moveToNext()) {
                val contactId = it.getLong(0)
                val phone = ContactData.Phone(
                    number = it.getString(4) ?: continue,
                    normalizedNumber = it.getString(5),
                    type = it.getInt(6),
                    label = it.getString(7)
                )
                // Name, photo and star are taken from the contact's first row; the same fields on
                // later rows are not read.
                val contact = contacts[contactId] ?: ContactData.Contact(
                    id = contactId,
                    displayName = it.getString(1).orEmpty(),
                    photoUri = it.getString(2),
                    isStarred = it.getInt(3) != 0
                )
                contacts[contactId] = contact.copy(phones = contact.phones + phone)
            }
        }
        // The LinkedHashMap keeps the order in which contacts first appear, which with the sort
        // order is ascending contact id.
        return ContactData(contacts.values.toList())
    }

    companion object {
        /**
         * The cursor is read by position, so this order must match the indices 0 to 7 used in
         * query.
         */
        private val PROJECTION = arrayOf(
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.Data.PHOTO_URI,
            ContactsContract.Data.STARRED,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.LABEL,
        )
    }
}
