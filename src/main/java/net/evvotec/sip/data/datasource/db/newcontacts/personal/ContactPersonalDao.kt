/*
 * Stores personal contacts in three Room tables linked by contact id: the contact rows, their
 * phone rows and one sync row that holds each contact's status. Reads leave out contacts whose
 * sync status is REMOVED_NOT_SYNCED, and the lookups by number join the sync row, so callers get
 * the status along with the contact. Bulk writes split their id lists into chunks of CHUNK_SIZE
 * and run inside one transaction, so a failure in a late chunk also undoes the earlier ones.
 * replaceContactsSync deletes before it saves, and its result depends on that order.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.personal

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus
import net.evvotec.sip.domain.model.contact.IPhoneParser

/**
 * The personal contacts (table contacts_personal), their phones (contacts_personal_phones) and
 * their sync state (contacts_personal_sync). A removed contact keeps its rows, marked
 * REMOVED_NOT_SYNCED, until the server has taken the removal; it is no longer listed.
 */
@Dao
abstract class ContactPersonalDao {

    /**
     * A contact with no sync row at all is still listed; only a sync row with the excluded status
     * hides it.
     */
    @Query("SELECT * FROM contacts_personal WHERE local_id NOT IN (SELECT contact_id FROM contacts_personal_sync WHERE sync_status = :removed)")
    abstract fun observeContacts(removed: ContactSyncStatus = ContactSyncStatus.REMOVED_NOT_SYNCED): Flowable<List<ContactPersonalEntity>>

    @Query("SELECT * FROM contacts_personal WHERE local_id NOT IN (SELECT contact_id FROM contacts_personal_sync WHERE sync_status = :removed)")
    abstract fun getContacts(removed: ContactSyncStatus = ContactSyncStatus.REMOVED_NOT_SYNCED): Single<List<ContactPersonalEntity>>

    /**
     * The LEFT JOIN returns a contact even when it has no sync row, and the sync part is then
     * empty. When no contact matches, the Single fails instead of emitting.
     */
    @Query("SELECT * FROM contacts_personal LEFT JOIN contacts_personal_sync ON local_id = contact_id WHERE local_id = :contactId")
    abstract fun getContactById(contactId: String): Single<ContactPersonalEntity.Response>

    /**
     * If several contacts share the number, LIMIT 1 keeps only one of them, in whatever order
     * SQLite returns the rows.
     */
    @Query("SELECT * FROM contacts_personal LEFT JOIN contacts_personal_sync ON local_id = contact_id WHERE local_id IN (SELECT contact_id FROM contacts_personal_phones WHERE normalized_number = :normalizedNumber) LIMIT 1")
    abstract fun getContactByNormalizedNumber(normalizedNumber: String): Single<ContactPersonalEntity.Response>

    /** By the national form of the number, as dialled without a country code. */
    @Query("SELECT * FROM contacts_personal LEFT JOIN contacts_personal_sync ON local_id = contact_id WHERE local_id IN (SELECT contact_id FROM contacts_personal_phones WHERE normalized_number_without_country_code = :normalizedNumber) LIMIT 1")
    abstract fun getContactByNormalizedNumberStartingWith(normalizedNumber: String): Single<ContactPersonalEntity.Response>

    /**
     * Each given number is matched against both the full normalized column and the column without
     * country code. A contact matched by several numbers appears once, because the phones table is
     * used only in the subquery.
     */
    @Query("SELECT * FROM contacts_personal LEFT JOIN contacts_personal_sync ON local_id = contact_id WHERE local_id IN (SELECT contact_id FROM contacts_personal_phones WHERE normalized_number IN (:normalizedNumbers) OR normalized_number_without_country_code IN (:normalizedNumbers))")
    abstract fun getContactsByNormalizedNumbers(normalizedNumbers: List<String>): Single<List<ContactPersonalEntity.Response>>

    /**
     * Answers 0 when no contact has the id.
     */
    @Query("SELECT COUNT(*) FROM contacts_personal WHERE local_id = :contactId")
    abstract fun countContactsById(contactId: String): Single<Int>

    /**
     * The WHERE on sync_status drops contacts that have no sync row, even though the join is a
     * LEFT JOIN.
     */
    @Query("SELECT * FROM contacts_personal LEFT JOIN contacts_personal_sync ON local_id = contact_id WHERE sync_status = :syncStatus")
    abstract fun getContactsBySyncStatus(syncStatus: ContactSyncStatus): Single<List<ContactPersonalEntity.Response>>

    /**
     * Counts sync rows, so contacts without a sync row are never counted.
     */
    @Query("SELECT COUNT(*) FROM contacts_personal_sync WHERE sync_status IN (:statuses)")
    abstract fun countContactsBySyncStatuses(statuses: List<ContactSyncStatus>): Single<Int>

    @Query("SELECT * FROM contacts_personal_phones WHERE contact_id IN (SELECT contact_id FROM contacts_personal_sync WHERE sync_status IN (:statuses))")
    abstract fun getPhonesBySyncStatusesSync(statuses: List<ContactSyncStatus>): List<ContactPersonalEntity.Phone>

    /**
     * On a key conflict the new sync row replaces the stored one. The Completable variant does
     * nothing until it is subscribed.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertSyncData(syncData: List<ContactPersonalEntity.Sync>): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertSyncDataSync(syncData: List<ContactPersonalEntity.Sync>)

    /**
     * REPLACE overwrites a contact with the same key but does not remove its old phones;
     * saveContactsSync deletes those first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertContactsSync(contacts: List<ContactPersonalEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertPhonesSync(phones: List<ContactPersonalEntity.Phone>)

    @Update
    abstract fun updatePhonesSync(phones: List<ContactPersonalEntity.NormalizedNumberWithoutCountryCode>)

    /** Deletes the contacts with their phones and sync rows. */
    @Query("DELETE FROM contacts_personal WHERE local_id IN (:contactIds)")
    abstract fun deleteContactsByIds(contactIds: List<String>): Completable

    @Query("DELETE FROM contacts_personal_sync WHERE contact_id IN (:contactIds)")
    abstract fun deleteSyncDataByContactIds(contactIds: List<String>): Completable

    @Query("DELETE FROM contacts_personal_sync WHERE contact_id IN (:contactIds)")
    abstract fun deleteSyncDataByContactIdsSync(contactIds: List<String>)

    @Query("DELETE FROM contacts_personal_phones WHERE contact_id IN (:contactIds)")
    abstract fun deletePhonesByContactIdsSync(contactIds: List<String>)

    @Query("SELECT contact_id FROM contacts_personal_sync WHERE sync_status = :syncStatus")
    abstract fun getContactIdsBySyncStatusSync(syncStatus: ContactSyncStatus): List<String>

    @Query("DELETE FROM contacts_personal")
    abstract fun clearContacts(): Completable

    @Query("DELETE FROM contacts_personal_sync")
    abstract fun clearSyncData(): Completable

    @Query("DELETE FROM contacts_personal WHERE local_id IN (:contactIds)")
    abstract fun deleteContactRowsSync(contactIds: List<String>)

    @Transaction
    open fun deleteContactsWithStatusSync(syncStatus: ContactSyncStatus) {
        // The ids are read once before any delete, so every later chunk works on the same list.
        val ids = getContactIdsBySyncStatusSync(syncStatus)
        // Chunks keep each IN list to at most 900 bound arguments, below SQLite's cap on host
        // parameters per statement. For example, 2,000 ids run as 900, 900 and 200.
        ids.chunked(CHUNK_SIZE).forEach {
            deletePhonesByContactIdsSync(it)
            deleteContactRowsSync(it)
            deleteSyncDataByContactIdsSync(it)
        }
    }

    /** Writes the contacts with their phones (replacing the old ones) and their sync rows. */
    @Transaction
    open fun saveContactsSync(contacts: List<ContactPersonalEntity>, syncData: List<ContactPersonalEntity.Sync>) {
        // Old phones are cleared first because the REPLACE insert below only overwrites matching
        // rows. Without this, a number removed from a contact would stay behind.
        contacts.map { it.localId }.chunked(CHUNK_SIZE).forEach(::deletePhonesByContactIdsSync)
        insertContactsSync(contacts)
        insertPhonesSync(contacts.flatMap { it.phones })
        insertSyncDataSync(syncData)
    }

    /** The server's list replaces every contact stored with [status]. */
    @Transaction
    open fun replaceContactsSync(
        contacts: List<ContactPersonalEntity>,
        syncData: List<ContactPersonalEntity.Sync>,
        status: ContactSyncStatus
    ) {
        // Deleting first means a stored contact with [status] that is missing from [contacts] is
        // gone afterwards. Contacts with other statuses stay, unless a REPLACE insert overwrites
        // one with the same key.
        deleteContactsWithStatusSync(status)
        saveContactsSync(contacts, syncData)
    }

    @Transaction
    open fun updatePhoneSyncStatusSync(contactIds: List<String>, syncData: List<ContactPersonalEntity.Sync>) {
        // Existing sync rows of [contactIds] are dropped before the insert, so an id absent from
        // [syncData] ends up with no sync row.
        contactIds.chunked(CHUNK_SIZE).forEach(::deleteSyncDataByContactIdsSync)
        insertSyncDataSync(syncData)
    }

    @Transaction
    open fun replacePhoneSyncStatusSync(
        status: ContactSyncStatus,
        syncEntriesToDelete: List<ContactPersonalEntity.Sync>,
        syncEntriesToSave: List<ContactPersonalEntity.Sync>
    ) {
        // Only the contact ids of [syncEntriesToDelete] matter here. Every saved entry is written
        // with [status], whatever status it carried.
        syncEntriesToDelete.map { it.contactId }.chunked(CHUNK_SIZE).forEach(::deleteSyncDataByContactIdsSync)
        insertSyncDataSync(syncEntriesToSave.map { it.copy(status = status) })
    }

    /** Parses the numbers of the contacts with [statuses] again, as after a change of the country code. */
    @Transaction
    open fun updatePhoneNumbers(phoneParser: IPhoneParser, statuses: List<ContactSyncStatus>) {
        // Each phone keeps its contact, type and number. Only the national form is recomputed, by
        // parsing the stored number and then stripping its country code.
        updatePhonesSync(getPhonesBySyncStatusesSync(statuses).map { phone ->
            ContactPersonalEntity.NormalizedNumberWithoutCountryCode(
                phone.contactId,
                phone.type,
                phone.number,
                phoneParser.removeCountryCode(phoneParser.parseNumber(phone.number))
            )
        })
    }

    companion object {
        private const val CHUNK_SIZE = 900
    }
}
