/*
 * Declares the queries on conference bridges and their sync rows that Room implements, plus three
 * transactional methods built from those queries. Reads join the two tables on id = contact_id and
 * return both sides in a Response. Bridges and sync rows are written separately, so a change to
 * one side is usually written together with the other, as replaceContacts and updateContacts do.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.confbridge

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus

/**
 * The conference bridges (table contacts_conf_bridges) and their sync state
 * (table contacts_conf_bridges_sync). Rows read with their sync state as [ContactConfBridgeEntity.Response].
 */
@Dao
abstract class ContactConfBridgeDao {

    /**
     * EXISTS yields 1 or 0, which is read as true or false.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM contacts_conf_bridges)")
    abstract fun hasContacts(): Single<Boolean>

    /**
     * Counts sync rows, not bridges. Passing notSyncedStatuses gives the number of changes still
     * waiting to be sent.
     */
    @Query("SELECT COUNT(*) FROM contacts_conf_bridges_sync WHERE sync_status IN (:statuses)")
    abstract fun countBySyncStatuses(statuses: List<ContactSyncStatus>): Single<Int>

    @Query("SELECT COUNT(*) FROM contacts_conf_bridges WHERE id = :contactId")
    abstract fun countContactsById(contactId: String): Single<Int>

    /**
     * Because of the LEFT JOIN, a bridge without a sync row still appears, with no sync part.
     */
    @Query("SELECT * FROM contacts_conf_bridges LEFT JOIN contacts_conf_bridges_sync ON id = contact_id")
    abstract fun observeContacts(): Flowable<List<ContactConfBridgeEntity.Response>>

    @Query("SELECT * FROM contacts_conf_bridges LEFT JOIN contacts_conf_bridges_sync ON id = contact_id WHERE id = :contactId")
    abstract fun getContactById(contactId: String): Single<ContactConfBridgeEntity.Response>

    @Query("SELECT * FROM contacts_conf_bridges LEFT JOIN contacts_conf_bridges_sync ON id = contact_id WHERE normalized_number = :normalizedNumber LIMIT 1")
    abstract fun getContactByNormalizedNumber(normalizedNumber: String): Single<ContactConfBridgeEntity.Response>

    /**
     * The "Local" lookups match the column without the country code instead of normalized_number.
     */
    @Query("SELECT * FROM contacts_conf_bridges LEFT JOIN contacts_conf_bridges_sync ON id = contact_id WHERE normalized_number_without_country_code = :normalizedNumber LIMIT 1")
    abstract fun getLocalContactByNormalizedNumber(normalizedNumber: String): Single<ContactConfBridgeEntity.Response>

    @Query("SELECT * FROM contacts_conf_bridges LEFT JOIN contacts_conf_bridges_sync ON id = contact_id WHERE normalized_number = :normalizedNumber AND domain = :domain LIMIT 1")
    abstract fun getContactByNormalizedNumberAndDomain(normalizedNumber: String, domain: String): Single<ContactConfBridgeEntity.Response>

    @Query("SELECT * FROM contacts_conf_bridges LEFT JOIN contacts_conf_bridges_sync ON id = contact_id WHERE normalized_number_without_country_code = :normalizedNumber AND domain = :domain LIMIT 1")
    abstract fun getLocalContactByNormalizedNumberAndDomain(normalizedNumber: String, domain: String): Single<ContactConfBridgeEntity.Response>

    /**
     * A bridge matches when either of its two normalized columns is in the list.
     */
    @Query("SELECT * FROM contacts_conf_bridges LEFT JOIN contacts_conf_bridges_sync ON id = contact_id WHERE normalized_number IN (:normalizedNumbers) OR normalized_number_without_country_code IN (:normalizedNumbers)")
    abstract fun getContactsByNormalizedNumbers(normalizedNumbers: List<String>): Single<List<ContactConfBridgeEntity.Response>>

    /** Rows whose sync state is [syncStatus]; a removed bridge comes back with no contact. */
    @Query("SELECT * FROM contacts_conf_bridges_sync LEFT JOIN contacts_conf_bridges ON id = contact_id WHERE sync_status = :syncStatus")
    abstract fun getContactsBySyncStatus(syncStatus: ContactSyncStatus): Single<List<ContactConfBridgeEntity.Response>>

    @Query("SELECT * FROM contacts_conf_bridges")
    abstract fun getAllContactsSync(): List<ContactConfBridgeEntity>

    /**
     * REPLACE overwrites a stored row that has the same key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertContactsSync(contacts: List<ContactConfBridgeEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertSyncDataSync(syncData: List<ContactConfBridgeEntity.Sync>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertSyncData(syncData: List<ContactConfBridgeEntity.Sync>): Completable

    @Query("DELETE FROM contacts_conf_bridges_sync WHERE contact_id IN (:contactIds)")
    abstract fun removeSyncDataByIds(contactIds: List<String>): Completable

    @Query("DELETE FROM contacts_conf_bridges WHERE id IN (:contactIds)")
    abstract fun removeContactsByIds(contactIds: List<String>): Completable

    /**
     * Removes only bridges whose sync row has the given status. The subquery reads those sync
     * rows, so this must run before deleteSyncDataWithStatusSync.
     */
    @Query("DELETE FROM contacts_conf_bridges WHERE id IN (SELECT contact_id FROM contacts_conf_bridges_sync WHERE sync_status = :syncStatus)")
    abstract fun deleteContactsWithStatusSync(syncStatus: ContactSyncStatus)

    @Query("DELETE FROM contacts_conf_bridges_sync WHERE sync_status = :syncStatus")
    abstract fun deleteSyncDataWithStatusSync(syncStatus: ContactSyncStatus)

    @Query("DELETE FROM contacts_conf_bridges")
    abstract fun deleteAllContacts(): Completable

    @Query("DELETE FROM contacts_conf_bridges_sync")
    abstract fun deleteAllSyncData(): Completable

    /**
     * The server's list replaces every bridge stored with [status]; bridges with changes not yet
     * sent stay.
     */
    @Transaction
    open fun replaceContacts(
        contacts: List<ContactConfBridgeEntity>,
        syncData: List<ContactConfBridgeEntity.Sync>,
        status: ContactSyncStatus
    ) {
        // The order matters: bridges are deleted first, while their sync rows still name them,
        // then those sync rows, and then the new rows are written. Deleting the sync rows first
        // would leave the old bridges in place.
        deleteContactsWithStatusSync(status)
        deleteSyncDataWithStatusSync(status)
        insertContactsSync(contacts)
        insertSyncDataSync(syncData)
    }

    @Transaction
    open fun updateContacts(contacts: List<ContactConfBridgeEntity>, syncData: List<ContactConfBridgeEntity.Sync>) {
        // Upserts both sides in one transaction and leaves all other rows untouched.
        insertContactsSync(contacts)
        insertSyncDataSync(syncData)
    }

    /** Parses every stored number again, as after a change of the country code. */
    @Transaction
    open fun normalizePhoneNumbers(normalize: (String) -> String) {
        // Only normalizedNumber is recomputed from number; normalizedNumberWithoutCountryCode
        // keeps its stored value. Each bridge is written back with REPLACE under its own id.
        insertContactsSync(getAllContactsSync().map { it.copy(normalizedNumber = normalize(it.number)) })
    }
}
