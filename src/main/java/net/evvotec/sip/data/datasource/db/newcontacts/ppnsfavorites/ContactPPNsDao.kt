/*
 * Declares the Room access to two primary-number tables with the same layout: contact id, phone
 * number, contact type and sync status. Each method works on one table, except deletion and
 * counting, which cover both. Counting adds the two tables' counts for the same status list. A
 * lookup of one contact fails when that contact has no row.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADEntity
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity

/** Primary phone numbers: directory contacts' in contacts_ad_ppns, personal contacts' in contacts_personal_ppns. */
@Dao
interface ContactPPNsDao {
    /** Removes the numbers of the given contacts from both tables. */
    fun deletePPNs(contactIds: List<String>)

    /**
     * Emits the stored primary number of one personal contact; the Single fails when none is
     * stored.
     */
    @Query("SELECT * FROM contacts_personal_ppns WHERE contact_id = :contactId")
    fun getPersonalContactPPN(contactId: String): Single<ContactPersonalEntity.PrimaryPhoneNumber>

    @Query("SELECT * FROM contacts_ad_ppns WHERE contact_id = :contactId")
    fun getADContactPPN(contactId: String): Single<ContactADEntity.PrimaryPhoneNumber>

    /**
     * Sets one status on the directory numbers of all listed contacts; ids without a row are
     * ignored.
     */
    @Query("UPDATE contacts_ad_ppns SET status = :state WHERE contact_id IN (:contactIds)")
    fun updateADContactPPNsSyncStatus(contactIds: List<String>, state: SyncStatus): Completable

    @Query("UPDATE contacts_personal_ppns SET status = :state WHERE contact_id IN (:contactIds)")
    fun updatePersonalContactPPNsSyncStatus(contactIds: List<String>, state: SyncStatus): Completable

    /**
     * A number for a contact already in the table replaces the old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertADContactPPNs(numbers: List<ContactADEntity.PrimaryPhoneNumber>): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPersonalContactPPNs(numbers: List<ContactPersonalEntity.PrimaryPhoneNumber>): Completable

    /**
     * The same status list filters both subqueries, and their sum is returned: 2 directory matches
     * and 3 personal matches give 5.
     */
    @Query("SELECT (SELECT COUNT(*) FROM contacts_ad_ppns WHERE status IN (:statuses)) + (SELECT COUNT(*) FROM contacts_personal_ppns WHERE status IN (:statuses))")
    fun countPPNsByStatuses(statuses: List<SyncStatus>): Single<Int>

    @Query("SELECT * FROM contacts_ad_ppns WHERE status IN (:statuses)")
    fun getADContactPPNsByStatuses(statuses: List<SyncStatus>): Single<List<ContactADEntity.PrimaryPhoneNumber>>

    @Query("SELECT * FROM contacts_personal_ppns WHERE status IN (:statuses)")
    fun getPersonalContactPPNsByStatuses(statuses: List<SyncStatus>): Single<List<ContactPersonalEntity.PrimaryPhoneNumber>>

    /**
     * Returns every directory primary number, whatever its status.
     */
    @Query("SELECT * FROM contacts_ad_ppns")
    fun getADContactPPNs(): Single<List<ContactADEntity.PrimaryPhoneNumber>>
}
