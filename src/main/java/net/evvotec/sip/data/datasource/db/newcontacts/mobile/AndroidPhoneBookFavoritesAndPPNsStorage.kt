package net.evvotec.sip.data.datasource.db.newcontacts.mobile

import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.provider.ContactsContract
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesAndPNNs
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesEntity
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactPPNsEntity
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.SyncStatus
import net.evvotec.sip.data.model.contact.FavoriteContactEntity
import net.evvotec.sip.data.model.contact.PrimaryPhoneEntity
import net.evvotec.sip.domain.model.account.AccountInfo

/**
 * Favorites and primary phone numbers of phone book contacts, kept as the app's own data rows
 * (mimetypes [MIMETYPE_FAVORITE] and [MIMETYPE_PRIMARY_NUMBER]) on the contacts' raw contacts.
 * DATA1 holds the id the server knows the contact by (its lookup key), DATA2 the sync status;
 * primary numbers also keep the number (DATA3), the name (DATA4) and the phone type (DATA5).
 */
class AndroidPhoneBookFavoritesAndPPNsStorage(
    private val contentResolver: ContentResolver
) {

    /** Writes to the phone book (clean-up batches) go through this writer. */
    val phoneBookWriter: AndroidPhoneBookWriter by lazy { AndroidPhoneBookWriter(contentResolver) }

    /** A primary number to set: the contact's name, the number and its ContactsContract phone type. */
    data class PrimaryPhoneData(val contactName: String, val phoneNumber: String, val phoneType: Int)

    fun hasNotSyncedData(accountInfo: AccountInfo): Single<Boolean> =
        fetchNotSyncedFavoritesAndPPNs(accountInfo).map { it.favorites.isNotEmpty() || it.ppns.isNotEmpty() }

    /** The phone book favorites and PPNs whose change has not reached the server yet. */
    fun fetchNotSyncedFavoritesAndPPNs(accountInfo: AccountInfo): Single<ContactFavoritesAndPNNs> = Single.fromCallable {
        val favorites = readRows(MIMETYPE_FAVORITE) { cursor ->
            ContactFavoritesEntity(cursor.getString(1), MOBILE_CONTACT_TYPE, SyncStatus.valueOf(cursor.getString(2)))
        }
        val ppns = readRows(MIMETYPE_PRIMARY_NUMBER) { cursor ->
            ContactPPNsEntity(cursor.getString(1), MOBILE_CONTACT_TYPE, cursor.getString(3), SyncStatus.valueOf(cursor.getString(2)))
        }
        ContactFavoritesAndPNNs(
            favorites.filter { it.status != SyncStatus.SYNCED },
            ppns.filter { it.status != SyncStatus.SYNCED }
        )
    }

    /** Marks the contact a favorite (or not) locally, not synced yet; emits the contact's server id. */
    fun setFavorite(accountInfo: AccountInfo, contactId: Long, isFavorite: Boolean): Single<String> = Single.fromCallable {
        val sourceId = sourceIdOf(contactId)
        val status = if (isFavorite) SyncStatus.ADDED_NOT_SYNCED else SyncStatus.REMOVED_NOT_SYNCED
        upsertRow(contactId, MIMETYPE_FAVORITE, ContentValues().apply {
            put(ContactsContract.Data.DATA1, sourceId)
            put(ContactsContract.Data.DATA2, status.name)
        })
        sourceId
    }

    /** Sets the contact's primary number locally, not synced yet; emits the contact's server id. */
    fun setPrimaryPhone(accountInfo: AccountInfo, contactId: Long, data: PrimaryPhoneData): Single<String> = Single.fromCallable {
        val sourceId = sourceIdOf(contactId)
        upsertRow(contactId, MIMETYPE_PRIMARY_NUMBER, ContentValues().apply {
            put(ContactsContract.Data.DATA1, sourceId)
            put(ContactsContract.Data.DATA2, SyncStatus.ADDED_NOT_SYNCED.name)
            put(ContactsContract.Data.DATA3, data.phoneNumber)
            put(ContactsContract.Data.DATA4, data.contactName)
            put(ContactsContract.Data.DATA5, data.phoneType)
        })
        sourceId
    }

    fun markFavoriteSynced(accountInfo: AccountInfo, contactId: Long): Completable =
        updateStatus(contactId, MIMETYPE_FAVORITE, SyncStatus.SYNCED)

    fun markPPNSynced(accountInfo: AccountInfo, contactId: Long): Completable =
        updateStatus(contactId, MIMETYPE_PRIMARY_NUMBER, SyncStatus.SYNCED)

    fun removeFavorite(accountInfo: AccountInfo, contactId: Long): Completable = Completable.fromAction {
        contentResolver.delete(
            ContactsContract.Data.CONTENT_URI,
            "${ContactsContract.Data.CONTACT_ID}=? AND ${ContactsContract.Data.MIMETYPE}=?",
            arrayOf(contactId.toString(), MIMETYPE_FAVORITE)
        )
    }

    /** Replaces the phone book favorites with the server's (mobile ones only), as synced. */
    fun saveFavorites(accountInfo: AccountInfo, favorites: List<FavoriteContactEntity>): Completable = Completable.fromAction {
        deleteAll(MIMETYPE_FAVORITE)
        favorites.forEach { favorite ->
            contactIdOf(favorite.id)?.let { contactId ->
                upsertRow(contactId, MIMETYPE_FAVORITE, ContentValues().apply {
                    put(ContactsContract.Data.DATA1, favorite.id)
                    put(ContactsContract.Data.DATA2, SyncStatus.SYNCED.name)
                })
            }
        }
    }

    /** Replaces the phone book primary numbers with the server's (mobile ones only), as synced. */
    fun savePPNs(accountInfo: AccountInfo, ppns: List<PrimaryPhoneEntity>): Completable = Completable.fromAction {
        deleteAll(MIMETYPE_PRIMARY_NUMBER)
        ppns.forEach { ppn ->
            contactIdOf(ppn.id)?.let { contactId ->
                upsertRow(contactId, MIMETYPE_PRIMARY_NUMBER, ContentValues().apply {
                    put(ContactsContract.Data.DATA1, ppn.id)
                    put(ContactsContract.Data.DATA2, SyncStatus.SYNCED.name)
                    put(ContactsContract.Data.DATA3, ppn.phoneNumber)
                })
            }
        }
    }

    private fun <T> readRows(mimetype: String, map: (Cursor) -> T): List<T> =
        contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DATA1, ContactsContract.Data.DATA2, ContactsContract.Data.DATA3),
            "${ContactsContract.Data.MIMETYPE}=?",
            arrayOf(mimetype),
            null
        )?.use { cursor ->
            generateSequence { if (cursor.moveToNext()) map(cursor) else null }.toList()
        }.orEmpty()

    private fun updateStatus(contactId: Long, mimetype: String, status: SyncStatus): Completable = Completable.fromAction {
        contentResolver.update(
            ContactsContract.Data.CONTENT_URI,
            ContentValues().apply { put(ContactsContract.Data.DATA2, status.name) },
            "${ContactsContract.Data.CONTACT_ID}=? AND ${ContactsContract.Data.MIMETYPE}=?",
            arrayOf(contactId.toString(), mimetype)
        )
    }

    private fun deleteAll(mimetype: String) {
        contentResolver.delete(ContactsContract.Data.CONTENT_URI, "${ContactsContract.Data.MIMETYPE}=?", arrayOf(mimetype))
    }

    /** Updates the contact's row of this mimetype, or inserts one on the contact's first raw contact. */
    private fun upsertRow(contactId: Long, mimetype: String, values: ContentValues) {
        val updated = contentResolver.update(
            ContactsContract.Data.CONTENT_URI,
            values,
            "${ContactsContract.Data.CONTACT_ID}=? AND ${ContactsContract.Data.MIMETYPE}=?",
            arrayOf(contactId.toString(), mimetype)
        )
        if (updated > 0) return
        val rawContactId = contentResolver.query(
            ContactsContract.RawContacts.CONTENT_URI,
            arrayOf(ContactsContract.RawContacts._ID),
            "${ContactsContract.RawContacts.CONTACT_ID}=?",
            arrayOf(contactId.toString()),
            null
        )?.use { if (it.moveToFirst()) it.getLong(0) else null }
            ?: throw NoSuchElementException("No raw contact for phone book contact $contactId")
        contentResolver.insert(ContactsContract.Data.CONTENT_URI, ContentValues(values).apply {
            put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
            put(ContactsContract.Data.MIMETYPE, mimetype)
        })
    }

    /** The id the server knows a phone book contact by: its lookup key. */
    private fun sourceIdOf(contactId: Long): String =
        contentResolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            arrayOf(ContactsContract.Contacts.LOOKUP_KEY),
            "${ContactsContract.Contacts._ID}=?",
            arrayOf(contactId.toString()),
            null
        )?.use { if (it.moveToFirst()) it.getString(0) else null }
            ?: throw NoSuchElementException("Phone book contact $contactId not found")

    private fun contactIdOf(sourceId: String): Long? =
        contentResolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            arrayOf(ContactsContract.Contacts._ID),
            "${ContactsContract.Contacts.LOOKUP_KEY}=?",
            arrayOf(sourceId),
            null
        )?.use { if (it.moveToFirst()) it.getLong(0) else null }

    companion object {
        const val MIMETYPE_FAVORITE = "vnd.android.cursor.item/vnd.necam.mobileuc.favorite_contact"
        const val MIMETYPE_PRIMARY_NUMBER = "vnd.android.cursor.item/vnd.necam.mobileuc.primary_number"

        /** The server type string of phone book contacts. */
        const val MOBILE_CONTACT_TYPE = "privateContact.mobileContact"
    }
}
