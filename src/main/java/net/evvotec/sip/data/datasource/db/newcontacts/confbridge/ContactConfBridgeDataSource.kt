/*
 * Reads and writes conference bridge contacts and their per-contact sync rows through the dao, and
 * returns each result as an Rx Single, Flowable or Completable. Writes take a supplier of
 * entities, which is called inside fromCallable, and split its result into contact rows and sync
 * rows that carry a ContactSyncStatus. Operations on many ids or numbers split the input into
 * chunks of 900 and combine the per-chunk results. Removing contacts records REMOVED_NOT_SYNCED
 * sync rows, while clearing or dropping failed contacts deletes the sync rows too.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.confbridge

import androidx.compose.runtime.internal.StabilityInferred
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus
import net.evvotec.sip.data.datasource.storages.contact.IContactConfBridgeDataSource
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact
import net.evvotec.sip.utils.extensions.subscribeOnIoObserveOnMainCompletable
import net.evvotec.sip.utils.extensions.subscribeOnIoObserveOnMainFlowable
import net.evvotec.sip.utils.extensions.subscribeOnIoObserveOnMainSingle
import net.evvotec.sip.utils.rx.Rx3Schedulers

@UserScope
@StabilityInferred(parameters = 0)
class ContactConfBridgeDataSource(
    val dao: ContactConfBridgeDao
) : IContactConfBridgeDataSource {

    override fun areContactsExist(): Single<Boolean> {
        return dao.hasContacts()
            .subscribeOnIoObserveOnMainSingle()
    }

    /**
     * Counts the rows whose status is in notSyncedStatuses. Any count above zero gives true, so an
     * empty table gives false.
     */
    override fun hasNotSyncedContacts(): Single<Boolean> {
        return dao.countBySyncStatuses(
            ContactSyncStatus.notSyncedStatuses
        ).map { it > 0 }.subscribeOnIoObserveOnMainSingle()
    }

    override fun replaceContactsWithSyncStatus(contacts: () -> List<ContactConfBridgeEntity>): Completable {
        // The status is fixed at SYNCED and is passed both to the split into contact and sync
        // lists and to dao.replaceContacts.
        val syncStatus = ContactSyncStatus.SYNCED
        // The supplier runs inside fromCallable, so the list is built only on subscribe. Any
        // exception thrown while building it becomes an error of the Completable rather than being
        // thrown to the caller.
        return Single.fromCallable { contacts.invoke().csvToContactConfBridgeDataLists(syncStatus) }
            .flatMapCompletable { (contactEntities, syncData) ->
                Completable.fromAction { dao.replaceContacts(contactEntities, syncData, syncStatus) }
            }
            .subscribeOnIoObserveOnMainCompletable()
    }

    override fun updateContactsWithSyncStatus(
        syncStatus: ContactSyncStatus,
        contacts: () -> List<ContactConfBridgeEntity>
    ): Completable {
        // Unlike the replace method, the caller picks the status, and it reaches the dao only
        // through the sync data that the split builds.
        return Single.fromCallable { contacts.invoke().csvToContactConfBridgeDataLists(syncStatus) }
            .flatMapCompletable { (contactEntities, syncData) ->
                Completable.fromAction { dao.updateContacts(contactEntities, syncData) }
            }
            .subscribeOnIoObserveOnMainCompletable()
    }

    /**
     * distinctUntilChanged compares mapped lists with equals, so a table emission that maps to a
     * list equal to the previous one is dropped.
     */
    override fun observeContactsDistinct(mapper: (List<ContactConfBridgeEntity.Response>) -> List<ConferenceBridgeContact>): Flowable<List<ConferenceBridgeContact>> {
        return dao.observeContacts()
            .map(mapper)
            .distinctUntilChanged()
            .subscribeOnIoObserveOnMainFlowable()
    }

    override fun getContactById(contactId: String, mapper: (ContactConfBridgeEntity.Response) -> ConferenceBridgeContact): Single<ConferenceBridgeContact> {
        return dao.getContactById(contactId)
            .map(mapper)
            .subscribeOnIoObserveOnMainSingle()
    }

    override fun getContactByNormalizedNumber(
        normalizedNumber: String,
        isLocalSyncData: Boolean,
        onPremiseDomain: String?,
        mapper: (ContactConfBridgeEntity.Response) -> ConferenceBridgeContact
    ): Single<ConferenceBridgeContact> {
        // Picks one of four dao queries. A null or blank domain ignores the domain, and
        // isLocalSyncData picks the local variant; for example, a domain of "   " with
        // isLocalSyncData true calls getLocalContactByNormalizedNumber.
        return when {
            onPremiseDomain.isNullOrBlank() -> when {
                isLocalSyncData -> dao.getLocalContactByNormalizedNumber(normalizedNumber)
                else -> dao.getContactByNormalizedNumber(normalizedNumber)
            }

            else -> when {
                isLocalSyncData -> dao.getLocalContactByNormalizedNumberAndDomain(
                    normalizedNumber,
                    onPremiseDomain
                )
                else -> dao.getContactByNormalizedNumberAndDomain(
                    normalizedNumber,
                    onPremiseDomain
                )
            }
        }.map(mapper).subscribeOnIoObserveOnMainSingle()
    }

    override fun getContactsBySyncStatus(syncStatus: ContactSyncStatus): Single<List<ContactConfBridgeEntity>> {
        // Responses that have no contact part are dropped from the list.
        return dao.getContactsBySyncStatus(syncStatus).map { contactResponse ->
            contactResponse.mapNotNull { it.contact }
        }.subscribeOnIoObserveOnMainSingle()
    }

    override fun getContactIdsBySyncStatus(syncStatus: ContactSyncStatus): Single<List<String>> {
        // Ids are read from the sync part, so responses without a sync row are skipped.
        return dao.getContactsBySyncStatus(syncStatus).map { responses ->
            responses.mapNotNull { it.sync?.contactId }
        }.subscribeOnIoObserveOnMainSingle()
    }

    override fun isContactExistById(contactId: String): Single<Boolean> {
        return dao.countContactsById(contactId).map { it > 0 }.subscribeOnIoObserveOnMainSingle()
    }

    override fun updateSyncData(list: ArrayList<String>, syncStatus: ContactSyncStatus): Completable {
        // Every id gets a new Sync row with the same status, and the whole list goes to
        // insertSyncData in one call without chunking.
        return Single.fromCallable {
            toSyncEntities(list, syncStatus)
        }.flatMapCompletable(dao::insertSyncData)
            .subscribeOnIoObserveOnMainCompletable()
    }

    override fun removeSyncDataById(contactIds: List<String>): Completable {
        // For example, 2000 ids give chunks of 900, 900 and 200, which means three dao calls.
        // These are subscribed together, and the result completes when all of them complete. An
        // empty list completes at once.
        return Flowable.fromIterable(contactIds.chunked(CHUNK_SIZE))
            .flatMapCompletable { chunkedContactIds ->
                dao.removeSyncDataByIds(chunkedContactIds).subscribeOnIoObserveOnMainCompletable()
            }
    }

    override fun getContactByNormalizedNumbers(
        normalizedNumbers: Collection<String>,
        mapper: (List<ContactConfBridgeEntity.Response>) -> List<ConferenceBridgeContact>
    ): Single<List<ConferenceBridgeContact>> {
        // Chunks may finish in any order under flatMapSingle, so the combined list is not tied to
        // the input order. Empty input yields an empty list. The outer chain adds no scheduler
        // helper.
        return Flowable.fromIterable(normalizedNumbers.chunked(CHUNK_SIZE))
            .flatMapSingle { chunkedNormalizedNumbers ->
                dao.getContactsByNormalizedNumbers(chunkedNormalizedNumbers).map { mapper(it) }
            }
            .collect({ mutableListOf<ConferenceBridgeContact>() }) { acc, item -> acc.addAll(item) }
            .map { it.toList() }
    }

    override fun removeContactsById(contactIds: List<String>): Completable {
        val syncStatus = ContactSyncStatus.REMOVED_NOT_SYNCED
        return Flowable.fromIterable(contactIds.chunked(CHUNK_SIZE))
            .flatMapCompletable { chunkedContactIds ->
                Single.fromCallable { toSyncEntities(chunkedContactIds, syncStatus) }
                    .flatMapCompletable { syncData ->
                        if (syncStatus == ContactSyncStatus.SYNCED) {
                            Completable.mergeArray(
                                dao.removeContactsByIds(chunkedContactIds),
                                dao.removeSyncDataByIds(chunkedContactIds)
                            )
                        } else {
                            // For each chunk, the contact rows are deleted while
                            // REMOVED_NOT_SYNCED sync rows are inserted for the same ids, so the
                            // removal stays on record. mergeArray subscribes both at once.
                            Completable.mergeArray(
                                dao.removeContactsByIds(chunkedContactIds),
                                dao.insertSyncData(syncData)
                            )
                        }
                    }
                    .subscribeOnIoObserveOnMainCompletable()
            }
    }

    /**
     * Bridges the server refused stay in the table as FAILED_NOT_SYNCED until this drops them
     * with their sync rows.
     */
    override fun removeSyncFailedContacts(): Completable {
        // Takes ids from the sync rows of failed contacts and then deletes both the contact rows
        // and the sync rows chunk by chunk. If there are no failures, the result completes without
        // any delete call.
        return dao.getContactsBySyncStatus(ContactSyncStatus.FAILED_NOT_SYNCED)
            .map { responses -> responses.mapNotNull { it.sync?.contactId } }
            .flatMapCompletable { ids ->
                Flowable.fromIterable(ids.chunked(CHUNK_SIZE)).flatMapCompletable { chunkedIds ->
                    Completable.mergeArray(dao.removeContactsByIds(chunkedIds), dao.removeSyncDataByIds(chunkedIds))
                }
            }
            .subscribeOnIoObserveOnMainCompletable()
    }

    override fun normalizePhoneNumbers(phoneParser: IPhoneParser): Completable {
        // The dao receives the parser's getNormalizedDidNumber as a function. No scheduler is
        // applied here, so the call runs on whichever thread subscribes.
        return Completable.fromCallable {
            dao.normalizePhoneNumbers(phoneParser::getNormalizedDidNumber)
        }
    }

    override fun clearContacts(): Completable {
        // Both tables are cleared concurrently on the io scheduler, and completion is not moved
        // back to the main thread.
        return Completable.mergeArray(
            dao.deleteAllContacts(),
            dao.deleteAllSyncData()
        ).subscribeOn(Rx3Schedulers.ioScheduler())
    }

    private fun toSyncEntities(
        contactIds: List<String>,
        syncStatus: ContactSyncStatus
    ): List<ContactConfBridgeEntity.Sync> {
        // Produces one Sync row per id in input order, so a duplicate id yields a duplicate row.
        return contactIds.map { ContactConfBridgeEntity.Sync(it, syncStatus) }
    }

    companion object {
        // Maximum number of ids or numbers passed to a single query
        private const val CHUNK_SIZE = 900
    }
}
