/*
 * Declares the reactive store of favorites and primary phone numbers: queries answer with a Single
 * and writes with a Completable. Rows are addressed by contact id. Several methods also take a
 * contact type, which insertFavorite gets as a String and the others as Contact.Type. Rows carry a
 * SyncStatus, and hasNotSyncedData and getNotSyncedFavAndPPNs ask about data that is not yet
 * synced.
 */
package net.evvotec.sip.data.datasource.storages.ppnsfavorites

import net.evvotec.sip.data.model.contact.PrimaryPhoneEntity
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADEntity
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesAndPNNs
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.SyncStatus
import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** The locally stored favorites and primary phone numbers (PPNs) with their sync state. */
interface IContactFavoritesAndPPNsDataSource {
    fun insertFavorite(contactId: String, contactType: String, status: SyncStatus): Completable

    fun getFavoriteStatus(contactId: String): Single<SyncStatus>

    fun deleteFavorite(contactId: String): Completable

    /**
     * Like deletePPNs, requires an ArrayList rather than any List.
     */
    fun deleteFavorites(contactIds: ArrayList<String>): Completable

    fun updateFavoriteByContactIds(contactIds: List<String>, type: Contact.Type, group: Contact.Group): Completable

    fun deletePPNs(contactIds: ArrayList<String>): Completable

    /**
     * Emits the stored PPN string paired with its SyncStatus, for the given contact id and type.
     */
    fun getPPNAndStatus(contactId: String, type: Contact.Type): Single<Pair<String, SyncStatus>>

    fun updatePPNsSyncStatusById(contactIds: List<String>, contactType: Contact.Type, status: SyncStatus): Completable

    fun insertADContactPPN(number: ContactADEntity.PrimaryPhoneNumber): Completable

    /**
     * Unlike updatePPNsSyncStatusById, takes no status argument, so the status written is up to
     * the implementation.
     */
    fun updateFavoriteSyncStatusById(contactIds: List<String>): Completable

    fun insertPersonalContactPPN(number: ContactPersonalEntity.PrimaryPhoneNumber): Completable

    fun hasNotSyncedData(): Single<Boolean>

    fun getNotSyncedFavAndPPNs(): Single<ContactFavoritesAndPNNs>

    fun getADContactFavAndPPNs(): Single<ContactFavoritesAndPNNs>

    /** Stores the server's favorites (inserting or replacing rows). */
    fun saveFavorites(favorites: List<ContactFavoritesEntity>): Completable

    /** Stores the server's primary numbers as synced: personal contacts' apart from the directory's. */
    fun savePPNs(ppns: List<PrimaryPhoneEntity>): Completable
}
