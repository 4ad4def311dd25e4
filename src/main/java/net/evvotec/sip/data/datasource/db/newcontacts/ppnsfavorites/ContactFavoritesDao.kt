/*
 * Declares the Room access to contacts_favorites, where each row holds a contact id, a favorite
 * type string and a sync status. Inserts replace the stored row for the same contact, and the
 * status queries take a list of SyncStatus values to match.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

@Dao
interface ContactFavoritesDao {
    /**
     * A favorite already stored for the same contact is replaced rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFavorite(favorite: ContactFavoritesEntity): Completable

    /**
     * The Single fails when the contact has no favorite row.
     */
    @Query("SELECT * FROM contacts_favorites WHERE contact_id = :contactId")
    fun getFavorite(contactId: String): Single<ContactFavoritesEntity>

    @Query("DELETE FROM contacts_favorites WHERE contact_id = :contactId")
    fun deleteFavorite(contactId: String): Completable

    /**
     * Runs on the caller's thread, unlike the Rx methods around it.
     */
    @Query("DELETE FROM contacts_favorites WHERE contact_id IN (:contactIds)")
    fun deleteFavorites(contactIds: List<String>)

    @Update
    fun updateFavorites(favorites: List<ContactFavoritesEntity>): Completable

    /**
     * Sets one status on every listed favorite; ids without a row are ignored.
     */
    @Query("UPDATE contacts_favorites SET status = :state WHERE contact_id IN (:contactIds)")
    fun updateSyncStatus(contactIds: List<String>, state: SyncStatus): Completable

    @Query("SELECT COUNT(*) FROM contacts_favorites WHERE status IN (:statuses)")
    fun countFavoritesByStatuses(statuses: List<SyncStatus>): Single<Int>

    @Query("SELECT * FROM contacts_favorites WHERE status IN (:statuses)")
    fun getFavoritesByStatuses(statuses: List<SyncStatus>): Single<List<ContactFavoritesEntity>>

    /** The favorites of directory contacts: every type but the private contacts' ones. */
    @Query("SELECT * FROM contacts_favorites WHERE favorite_type NOT LIKE 'privateContact.%'")
    fun getADContactFavorites(): Single<List<ContactFavoritesEntity>>
}
