/*
 * Declares local storage of conference bridge contacts together with a ContactSyncStatus per
 * contact, as RxJava 3 Completable writes, Single reads and a Flowable stream. The writes that set
 * sync state are handed the entities as a function to call, not as a list. Sync state can also be
 * addressed by contact id alone, through updateSyncData, removeSyncDataById and
 * getContactIdsBySyncStatus.
 */
package net.evvotec.sip.data.datasource.storages.contact

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus
import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeEntity
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact

/** The locally stored conference bridges and their sync state. */
interface IContactConfBridgeDataSource {
    fun areContactsExist(): Single<Boolean>

    fun hasNotSyncedContacts(): Single<Boolean>

    fun replaceContactsWithSyncStatus(contacts: () -> List<ContactConfBridgeEntity>): Completable

    fun updateContactsWithSyncStatus(
        syncStatus: ContactSyncStatus,
        contacts: () -> List<ContactConfBridgeEntity>
    ): Completable

    fun observeContactsDistinct(
        mapper: (List<ContactConfBridgeEntity.Response>) -> List<ConferenceBridgeContact>
    ): Flowable<List<ConferenceBridgeContact>>

    fun getContactById(
        contactId: String,
        mapper: (ContactConfBridgeEntity.Response) -> ConferenceBridgeContact
    ): Single<ConferenceBridgeContact>

    fun getContactByNormalizedNumber(
        normalizedNumber: String,
        isLocalSyncData: Boolean,
        onPremiseDomain: String?,
        mapper: (ContactConfBridgeEntity.Response) -> ConferenceBridgeContact
    ): Single<ConferenceBridgeContact>

    /**
     * Returns full entities, whereas getContactIdsBySyncStatus returns only their ids.
     */
    fun getContactsBySyncStatus(syncStatus: ContactSyncStatus): Single<List<ContactConfBridgeEntity>>

    /** The ids of the bridges with [syncStatus], also of removed bridges whose row is gone. */
    fun getContactIdsBySyncStatus(syncStatus: ContactSyncStatus): Single<List<String>>

    fun isContactExistById(contactId: String): Single<Boolean>

    /**
     * Takes an ArrayList of contact ids, while removeSyncDataById and removeContactsById accept
     * any List.
     */
    fun updateSyncData(list: ArrayList<String>, syncStatus: ContactSyncStatus): Completable

    fun removeSyncDataById(contactIds: List<String>): Completable

    /**
     * The mapper receives all matched rows in one list and returns its own list, which need not be
     * the same length.
     */
    fun getContactByNormalizedNumbers(
        normalizedNumbers: Collection<String>,
        mapper: (List<ContactConfBridgeEntity.Response>) -> List<ConferenceBridgeContact>
    ): Single<List<ConferenceBridgeContact>>

    fun removeContactsById(contactIds: List<String>): Completable

    fun removeSyncFailedContacts(): Completable

    fun normalizePhoneNumbers(phoneParser: IPhoneParser): Completable

    fun clearContacts(): Completable
}
