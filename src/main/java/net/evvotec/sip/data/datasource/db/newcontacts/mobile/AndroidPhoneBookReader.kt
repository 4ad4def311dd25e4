package net.evvotec.sip.data.datasource.db.newcontacts.mobile

import android.content.ContentResolver
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Organization
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import net.evvotec.sip.data.model.contact.mobile.MimeData
import net.evvotec.sip.data.model.contact.mobile.PhoneBookContact
import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.data.model.contact.mobile.State
import net.evvotec.sip.domain.model.account.AccountInfo

/**
 * Reads the raw contacts of the phone book with their data rows (names, phones, e-mails,
 * companies) for the phone-book sync. The app's own raw contacts are those of its account
 * ([accountType], the account name being the user's); the kind of each is kept in SYNC1.
 * A provider that is missing or refuses the query reads as an empty phone book.
 */
class AndroidPhoneBookReader(
    private val contentResolver: ContentResolver,
    private val accountType: String,
) {

    /** One row of RawContacts. */
    class Row(
        val id: Long,
        val contactId: Long,
        val accountName: String?,
        val accountType: String?,
        val sourceId: String?,
        val authority: String?,
        val deleted: Boolean,
        val displayName: String?,
    )

    fun isAppAccount(row: Row, accountInfo: AccountInfo) =
        row.accountType == accountType && row.accountName == accountInfo.username

    /**
     * The app's raw contacts of the account: with [forAuthority], only those kept as [authority];
     * otherwise all of them. Raw contacts the user deleted are left out.
     */
    fun readAccountRawContacts(accountInfo: AccountInfo, authority: String, forAuthority: Boolean): List<RawContact> {
        val rows = queryRows(
            "${RawContacts.ACCOUNT_TYPE}=? AND ${RawContacts.ACCOUNT_NAME}=? AND ${RawContacts.DELETED}=0",
            arrayOf(accountType, accountInfo.username.orEmpty())
        ).filter { !forAuthority || it.authority == authority }
        return withMimeDatas(rows.map { RawContact(it.id, it.sourceId, it.authority, State.NOT_CHANGED) })
    }

    /**
     * The phone book by contact: the app's copy kept as [authority], the other accounts' raw
     * contacts it joins and the app's raw contacts the user deleted. A deleted copy no contact holds
     * any more comes as a contact of its own, the copy being its [PhoneBookContact.mobileContact].
     */
    fun readContacts(accountInfo: AccountInfo, authority: String): List<PhoneBookContact> {
        val rows = queryRows(null, null)
        val rawContacts = withMimeDatas(rows.map { RawContact(it.id, it.sourceId, it.authority, State.NOT_CHANGED) })
            .associateBy { it.id }
        val contacts = mutableListOf<PhoneBookContact>()
        rows.filter { it.contactId <= 0 && it.deleted && isAppAccount(it, accountInfo) && it.authority == authority }
            .forEach { contacts.add(PhoneBookContact(it.displayName, rawContacts.getValue(it.id), emptyList(), emptyList())) }
        rows.filter { it.contactId > 0 }.groupBy { it.contactId }.values.forEach { group ->
            val own = group.filter { isAppAccount(it, accountInfo) && it.authority == authority }
            val linked = group.filter { !it.deleted && it.accountType != accountType }
            contacts.add(
                PhoneBookContact(
                    displayName = linked.firstOrNull()?.displayName ?: group.first().displayName,
                    mobileContact = own.firstOrNull { !it.deleted }?.let { rawContacts.getValue(it.id) },
                    linkedRawContacts = linked.map { rawContacts.getValue(it.id) },
                    deletedRawContacts = own.filter { it.deleted }.map { rawContacts.getValue(it.id) },
                )
            )
        }
        return contacts
    }

    /** The app's raw contacts of every account, by contact. */
    fun readSyncableContacts(): SyncableContacts =
        SyncableContacts(this, queryRows("${RawContacts.ACCOUNT_TYPE}=?", arrayOf(accountType)))

    private fun queryRows(selection: String?, selectionArgs: Array<String>?): List<Row> {
        val projection = arrayOf(
            RawContacts._ID, RawContacts.CONTACT_ID, RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE,
            RawContacts.SOURCE_ID, RawContacts.SYNC1, RawContacts.DELETED, RawContacts.DISPLAY_NAME_PRIMARY
        )
        val cursor = try {
            contentResolver.query(RawContacts.CONTENT_URI, projection, selection, selectionArgs, null)
        } catch (e: RuntimeException) {
            null
        } ?: return emptyList()
        val rows = mutableListOf<Row>()
        cursor.use {
            while (it.moveToNext()) {
                rows.add(
                    Row(
                        it.getLong(0), if (it.isNull(1)) 0L else it.getLong(1), it.getString(2), it.getString(3),
                        it.getString(4), it.getString(5), it.getInt(6) != 0, it.getString(7)
                    )
                )
            }
        }
        return rows
    }

    private fun withMimeDatas(rawContacts: List<RawContact>): List<RawContact> {
        if (rawContacts.isEmpty()) return rawContacts
        val byId = rawContacts.associateBy { it.id }
        val mimeTypes = listOf(StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE, Organization.CONTENT_ITEM_TYPE)
        val cursor = try {
            contentResolver.query(
                Data.CONTENT_URI,
                arrayOf(Data._ID, Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA1, Data.DATA2),
                "${Data.MIMETYPE} IN (?,?,?,?)",
                mimeTypes.toTypedArray(),
                null
            )
        } catch (e: RuntimeException) {
            null
        } ?: return rawContacts
        cursor.use {
            while (it.moveToNext()) {
                val rawContact = byId[it.getLong(1)] ?: continue
                val type = if (it.isNull(4)) 0 else it.getString(4).toIntOrNull() ?: 0
                rawContact.mimeDatas.add(MimeData(it.getString(2), it.getString(3), type, MimeData.MetaState.NOT_CHANGED, it.getLong(0)))
            }
        }
        return rawContacts
    }
}
