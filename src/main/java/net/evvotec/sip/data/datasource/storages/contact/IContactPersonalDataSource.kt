/*
 * Declares the reactive store of personal contacts. Lookups and checks answer with a Single,
 * writes and deletions with a Completable, and one method streams changes as a Flowable. Several
 * lookups take a transform or mapper from the caller that turns stored rows
 * (ContactPersonalEntity.Response) or entities into the shape it wants, so each call supplies the
 * conversion. The save, update and replace methods take a function that produces the contacts
 * instead of a ready list, and several writes tag the rows with a ContactSyncStatus.
 */
package net.evvotec.sip.data.datasource.storages.contact

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactRelation
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

/** The locally stored personal contacts and their sync state. */
interface IContactPersonalDataSource {
    /**
     * Each emission is a Single that transform builds from the current entity list. A subscriber
     * still has to subscribe to that inner Single, for example with flatMapSingle, to get the
     * relations.
     */
    fun observeContactsDistinct(
        transform: (List<ContactPersonalEntity>) -> Single<List<ContactRelation>>
    ): Flowable<Single<List<ContactRelation>>>

    fun getContactById(
        contactId: String,
        transform: (ContactPersonalEntity.Response) -> ContactPersonalEntity
    ): Single<ContactPersonalEntity>

    fun getContactByNormalizedNumber(
        normalizedNumber: String,
        isFromStartsWith: Boolean,
        transform: (ContactPersonalEntity.Response) -> ContactPersonalEntity
    ): Single<ContactPersonalEntity>

    fun getContactByNormalizedNumbers(
        normalizedNumbers: Collection<String>,
        transform: (List<ContactPersonalEntity.Response>) -> List<ContactPersonalEntity>
    ): Single<List<ContactPersonalEntity>>

    fun getContacts(): Single<List<ContactPersonalEntity>>

    fun isContactExistById(contactId: String): Single<Boolean>

    fun getContactsBySyncStatus(syncStatus: ContactSyncStatus): Single<List<ContactPersonalEntity>>

    fun updatePhoneNumbers(phoneParser: IPhoneParser): Completable

    fun hasNotSyncedContacts(): Single<Boolean>

    /**
     * Requires an ArrayList rather than any List, so a listOf(...) result has to be copied into
     * one first.
     */
    fun updateSyncData(ids: ArrayList<String>, syncStatus: ContactSyncStatus): Completable

    fun updateContactsWithSyncStatus(
        syncStatus: ContactSyncStatus,
        getContacts: () -> List<ContactRelation>
    ): Completable

    fun replaceContactsWithSyncStatus(getContacts: () -> List<ContactRelation>): Completable

    fun deleteContactsByIds(contactIds: List<String>): Completable

    fun clearContacts(): Completable

    fun removeContactsById(contactIds: List<String>): Completable

    /** Stores the contacts with their phones, marked [syncStatus]. */
    fun saveContacts(syncStatus: ContactSyncStatus, getContacts: () -> List<ContactPersonalEntity>): Completable

    /** The server's contacts replace the synced ones. */
    fun saveSyncedContacts(getContacts: () -> List<ContactPersonalEntity>): Completable

    fun getContactByNumber(
        number: String,
        isFromStartsWith: Boolean,
        mapper: (ContactPersonalEntity.Response) -> PersonalContact
    ): Single<PersonalContact>

    /**
     * Its mapper receives entities, whereas the transform of getContactByNormalizedNumbers
     * receives Response rows.
     */
    fun getContactsByNumbers(
        numbers: Collection<String>,
        mapper: (List<ContactPersonalEntity>) -> List<PersonalContact>
    ): Single<List<PersonalContact>>

    fun updateSyncStatus(contactIds: List<String>, syncStatus: ContactSyncStatus): Completable

    fun deleteContacts(contactIds: List<String>): Completable

    /** Drops the contacts the server refused. */
    fun removeSyncFailedContacts(): Completable
}
