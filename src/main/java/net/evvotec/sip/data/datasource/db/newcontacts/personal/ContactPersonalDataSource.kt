/*
 * Wraps a DAO for personal contacts in RxJava streams, and most results pass through the
 * subscribeOnIoObserveOnMain extensions before being returned. Contact rows are paired with sync
 * rows (ContactPersonalEntity.Sync, an id plus a ContactSyncStatus), and writes build those sync
 * rows with toSyncEntities before handing both to the DAO. Reads map DAO responses through
 * transform or mapper functions that the caller supplies. Id and number lists are split into
 * chunks of MAX_PREPARED_STATEMENT_VARS before querying. Caller lambdas such as getContacts run
 * inside fromCallable or fromAction, so they execute only when the returned stream is subscribed.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.personal

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus
import net.evvotec.sip.data.datasource.storages.contact.IContactPersonalDataSource
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact
import net.evvotec.sip.utils.extensions.subscribeOnIoObserveOnMainCompletable
import net.evvotec.sip.utils.extensions.subscribeOnIoObserveOnMainFlowable
import net.evvotec.sip.utils.extensions.subscribeOnIoObserveOnMainSingle

@UserScope
class ContactPersonalDataSource(private val dao: ContactPersonalDao) : IContactPersonalDataSource {
    /**
     * Each DAO emission is mapped to a Single by transform. distinctUntilChanged compares those
     * Single objects, not the lists, so an emission is dropped only when transform returns a
     * Single equal to the previous one.
     */
    override fun observeContactsDistinct(
        transform: (List<ContactPersonalEntity>) -> Single<List<ContactRelation>>
    ): Flowable<Single<List<ContactRelation>>> {
        return dao.observeContacts()
            .map(transform)
            .distinctUntilChanged()
            .subscribeOnIoObserveOnMainFlowable()
    }

    override fun getContactById(
        contactId: String,
        transform: (ContactPersonalEntity.Response) -> ContactPersonalEntity
    ): Single<ContactPersonalEntity> {
        return dao.getContactById(contactId).map(transform)
            .subscribeOnIoObserveOnMainSingle()
    }

    /**
     * isFromStartsWith chooses the prefix-match query; otherwise the number must match exactly.
     */
    override fun getContactByNormalizedNumber(
        normalizedNumber: String,
        isFromStartsWith: Boolean,
        transform: (ContactPersonalEntity.Response) -> ContactPersonalEntity
    ): Single<ContactPersonalEntity> {
        return (
            if (isFromStartsWith) dao.getContactByNormalizedNumberStartingWith(normalizedNumber)
            else dao.getContactByNormalizedNumber(normalizedNumber)
            )
            .map(transform)
            .subscribeOnIoObserveOnMainSingle()
    }

    /**
     * The numbers are queried in chunks, for example 2000 numbers become chunks of 900, 900 and
     * 200, so three DAO queries. flatMapSingle merges the chunk results as they finish, so the
     * output order need not follow the input order. An empty collection issues no query and yields
     * an empty list. No scheduler extension is applied here.
     */
    override fun getContactByNormalizedNumbers(
        normalizedNumbers: Collection<String>,
        transform: (List<ContactPersonalEntity.Response>) -> List<ContactPersonalEntity>
    ): Single<List<ContactPersonalEntity>> {
        return Flowable.fromIterable(normalizedNumbers.chunked(MAX_PREPARED_STATEMENT_VARS))
            .flatMapSingle { chunkedNormalizedNumbers ->
                dao.getContactsByNormalizedNumbers(chunkedNormalizedNumbers)
                    .map(transform)
            }
            .collect<ArrayList<ContactPersonalEntity>>(
                { ArrayList() },
                { list, items -> list.addAll(items) }
            )
            .map { list -> list.toList() }
    }

    override fun getContacts(): Single<List<ContactPersonalEntity>> {
        return dao.getContacts()
            .subscribeOnIoObserveOnMainSingle()
    }

    /**
     * Any count above zero means the id exists.
     */
    override fun isContactExistById(contactId: String): Single<Boolean> {
        return dao.countContactsById(contactId)
            .map { it > 0 }
            .subscribeOnIoObserveOnMainSingle()
    }

    /**
     * The DAO returns responses that may lack an embedded contact, and only the present contacts
     * are kept.
     */
    override fun getContactsBySyncStatus(syncStatus: ContactSyncStatus): Single<List<ContactPersonalEntity>> {
        return dao.getContactsBySyncStatus(syncStatus)
            .map { response ->
                // Return the plain ContactPersonalEntity extracted from the embedded response,
                // skipping responses without one
                response.mapNotNull { it.contact }
            }
            .subscribeOnIoObserveOnMainSingle()
    }

    /**
     * Every ContactSyncStatus value is passed, so the DAO update is not limited by sync status. No
     * scheduler extension is applied, and the work starts only on subscription.
     */
    override fun updatePhoneNumbers(phoneParser: IPhoneParser): Completable {
        return Completable.fromCallable {
            val statuses = ContactSyncStatus.entries.toTypedArray().toList()
            dao.updatePhoneNumbers(phoneParser, statuses)
        }
    }

    /**
     * The check is true when at least one contact has one of the notSyncedStatuses.
     */
    override fun hasNotSyncedContacts(): Single<Boolean> {
        val statuses = ContactSyncStatus.notSyncedStatuses

        return dao.countContactsBySyncStatuses(statuses)
            .map { it > 0 }
            .subscribeOnIoObserveOnMainSingle()
    }

    /**
     * Sync entities are built lazily inside fromCallable and then inserted through insertSyncData.
     */
    override fun updateSyncData(
        ids: ArrayList<String>,
        syncStatus: ContactSyncStatus
    ): Completable {
        return Single.fromCallable { toSyncEntities(ids, syncStatus) }
            .flatMapCompletable(dao::insertSyncData)
            .subscribeOnIoObserveOnMainCompletable()
    }

    /**
     * getContacts runs on subscription. requireContact is called on each relation, and the same
     * local ids are sent both as the id list and inside sync entities with the given status.
     */
    override fun updateContactsWithSyncStatus(
        syncStatus: ContactSyncStatus,
        getContacts: () -> List<ContactRelation>
    ): Completable {
        return Single.fromCallable {
            val requiredContacts = getContacts()
            val syncDataEntry = requiredContacts.map { it.requireContact().localId }

            val syncData = toSyncEntities(syncDataEntry, syncStatus)

            syncDataEntry to syncData
        }.flatMapCompletable { (contactIds, syncData) ->
            Completable.fromAction {
                dao.updatePhoneSyncStatusSync(contactIds, syncData)
            }
        }.subscribeOnIoObserveOnMainCompletable()
    }

    /**
     * Status is fixed to SYNCED. Rows to delete cover only each relation's main contact id, while
     * rows to save also include the personal and company ids when they are non-null. For example,
     * a relation with contact a, personal b and no company deletes [a] and saves [a, b].
     */
    override fun replaceContactsWithSyncStatus(
        getContacts: () -> List<ContactRelation>
    ): Completable {
        val syncStatus = ContactSyncStatus.SYNCED
        return Single.fromCallable {
            val requiredContacts = getContacts()

            val requiredContactLocalIds = requiredContacts.map { it.requireContact().localId }

            val requiredContactsSync = toSyncEntities(requiredContactLocalIds, syncStatus)
            val syncDataEntry = requiredContacts.flatMap { contactRelation ->
                listOfNotNull(
                    contactRelation.requireContact().localId,
                    contactRelation.personal?.localId,
                    contactRelation.company?.localId
                )
            }

            val syncEntitiesToSave = toSyncEntities(syncDataEntry, syncStatus)

            requiredContactsSync to syncEntitiesToSave
        }.flatMapCompletable { (syncEntriesToDelete, syncEntriesToSave) ->
            Completable.fromAction {
                dao.replacePhoneSyncStatusSync(
                    status = syncStatus,
                    syncEntriesToDelete = syncEntriesToDelete,
                    syncEntriesToSave = syncEntriesToSave
                )
            }
        }.subscribeOnIoObserveOnMainCompletable()
    }

    override fun deleteContactsByIds(contactIds: List<String>): Completable {
        return dao.deleteContactsByIds(contactIds).subscribeOnIoObserveOnMainCompletable()
    }

    /**
     * mergeArray runs both clears together; the result completes when both finish and fails if
     * either one fails.
     */
    override fun clearContacts(): Completable {
        return Completable.mergeArray(
            dao.clearContacts(),
            dao.clearSyncData()
        ).subscribeOnIoObserveOnMainCompletable()
    }

    /**
     * Chunks of at most 900 ids are processed with flatMapCompletable, so the chunks may run
     * concurrently. Each chunk has its own scheduler extension applied.
     */
    override fun removeContactsById(contactIds: List<String>): Completable {
        val syncStatus = ContactSyncStatus.REMOVED_NOT_SYNCED
        return Flowable.fromIterable(contactIds.chunked(MAX_PREPARED_STATEMENT_VARS))
            .flatMapCompletable { chunkedContactIds ->
                Single.fromCallable { toSyncEntities(chunkedContactIds, syncStatus) }
                    .flatMapCompletable { syncData ->
                        if (syncStatus == ContactSyncStatus.SYNCED) {
                            Completable.mergeArray(
                                dao.deleteSyncDataByContactIds(chunkedContactIds),
                                dao.deleteContactsByIds(chunkedContactIds)
                            )
                        } else {
                            // For each chunk, existing sync rows are deleted and rows marked
                            // REMOVED_NOT_SYNCED are inserted, while the contact rows themselves
                            // are left in place.
                            Completable.mergeArray(
                                dao.deleteSyncDataByContactIds(chunkedContactIds),
                                dao.insertSyncData(syncData)
                            )
                        }
                    }
                    .subscribeOnIoObserveOnMainCompletable()
            }
    }

    /**
     * Sync rows are built from the same contacts' localIds, one per contact, with the given
     * status, and are saved together with the contacts in one DAO call.
     */
    override fun saveContacts(
        syncStatus: ContactSyncStatus,
        getContacts: () -> List<ContactPersonalEntity>
    ): Completable {
        return Completable.fromAction {
            val contacts = getContacts()
            dao.saveContactsSync(contacts, toSyncEntities(contacts.map { it.localId }, syncStatus))
        }.subscribeOnIoObserveOnMainCompletable()
    }

    /**
     * Like saveContacts, but the status is always SYNCED and it goes through replaceContactsSync,
     * which also receives that status.
     */
    override fun saveSyncedContacts(getContacts: () -> List<ContactPersonalEntity>): Completable {
        val syncStatus = ContactSyncStatus.SYNCED
        return Completable.fromAction {
            val contacts = getContacts()
            dao.replaceContactsSync(contacts, toSyncEntities(contacts.map { it.localId }, syncStatus), syncStatus)
        }.subscribeOnIoObserveOnMainCompletable()
    }

    /**
     * Same lookup as getContactByNormalizedNumber, but mapper produces a PersonalContact directly.
     */
    override fun getContactByNumber(
        number: String,
        isFromStartsWith: Boolean,
        mapper: (ContactPersonalEntity.Response) -> PersonalContact
    ): Single<PersonalContact> {
        return (
            if (isFromStartsWith) dao.getContactByNormalizedNumberStartingWith(number)
            else dao.getContactByNormalizedNumber(number)
            )
            .map(mapper)
            .subscribeOnIoObserveOnMainSingle()
    }

    /**
     * This reuses the chunked lookup. Responses without a contact are dropped before mapper runs,
     * so mapper never sees a null contact.
     */
    override fun getContactsByNumbers(
        numbers: Collection<String>,
        mapper: (List<ContactPersonalEntity>) -> List<PersonalContact>
    ): Single<List<PersonalContact>> {
        return getContactByNormalizedNumbers(numbers) { responses -> responses.mapNotNull { it.contact } }
            .map(mapper)
    }

    /**
     * The ids are copied into a new ArrayList because updateSyncData takes that type.
     */
    override fun updateSyncStatus(contactIds: List<String>, syncStatus: ContactSyncStatus): Completable {
        return updateSyncData(ArrayList(contactIds), syncStatus)
    }

    /**
     * concatMapCompletable deletes one chunk at a time, finishing each chunk before the next
     * begins. Unlike removeContactsById, contact rows are deleted here.
     */
    override fun deleteContacts(contactIds: List<String>): Completable {
        return Flowable.fromIterable(contactIds.chunked(MAX_PREPARED_STATEMENT_VARS))
            .concatMapCompletable { dao.deleteContactsByIds(it) }
            .subscribeOnIoObserveOnMainCompletable()
    }

    /**
     * Only contacts whose status is FAILED_NOT_SYNCED are deleted.
     */
    override fun removeSyncFailedContacts(): Completable {
        return Completable.fromAction {
            dao.deleteContactsWithStatusSync(ContactSyncStatus.FAILED_NOT_SYNCED)
        }.subscribeOnIoObserveOnMainCompletable()
    }

    companion object {
        // Maximum number of ids passed to a single query
        private const val MAX_PREPARED_STATEMENT_VARS = 900

        /**
         * Produces one Sync per id, in input order, with duplicate ids kept.
         */
        private fun toSyncEntities(
            list: List<String>,
            status: ContactSyncStatus
        ) = list.map { ContactPersonalEntity.Sync(it, status) }
    }
}
