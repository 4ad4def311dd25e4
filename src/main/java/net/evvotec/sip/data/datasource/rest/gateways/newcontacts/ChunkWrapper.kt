/*
 * Every write method here goes through chunked. chunked splits the list, sends the chunks strictly
 * one after another, retries each one and turns its outcome into a pair of chunk and status. Since
 * failures become FAILED_NOT_SYNCED items, the returned Flowable itself completes normally.
 * getContacts is a plain read on the IO scheduler.
 */
package net.evvotec.sip.data.datasource.rest.gateways.newcontacts

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi
import net.evvotec.sip.data.model.contact.PrivateContactEntity
import net.evvotec.sip.data.model.contact.PrivateContactEntityArray
import net.evvotec.sip.utils.rx.Rx3Schedulers

/**
 * Sends private contacts to the server in chunks of at most [CHUNK_SIZE]. Each chunk is reported
 * with the status it ends in: SYNCED when the server took it, FAILED_NOT_SYNCED when it failed
 * after [attempts] tries, so one failing chunk does not stop the others.
 */
class ChunkWrapper(private val contactsStorageApi: ContactsStorageApi) {

    /**
     * A null contactType is passed to the API unchanged.
     */
    fun getContacts(contactType: String?): Single<Array<PrivateContactEntity>> =
        contactsStorageApi.getPrivateContacts(contactType).subscribeOn(Rx3Schedulers.ioScheduler())

    /**
     * New contacts go in the array's first constructor argument; updates and deletes use the named
     * contactsForUpdate and contactIdsForDelete.
     */
    fun addContactsChunked(
        contacts: List<PrivateContactEntity>,
        attempts: Int
    ): Flowable<Pair<List<PrivateContactEntity>, ContactSyncStatus>> =
        chunked(contacts, attempts) { contactsStorageApi.createPrivateContacts(PrivateContactEntityArray(it.toTypedArray())) }

    fun updateContactsChunked(
        contacts: List<PrivateContactEntity>,
        attempts: Int
    ): Flowable<Pair<List<PrivateContactEntity>, ContactSyncStatus>> =
        chunked(contacts, attempts) { contactsStorageApi.updatePrivateContacts(PrivateContactEntityArray(contactsForUpdate = it.toTypedArray())) }

    /**
     * Deletion sends only ids, so the pairs it emits carry ids rather than entities.
     */
    fun removeContactsChunked(
        contactIds: List<String>,
        attempts: Int
    ): Flowable<Pair<List<String>, ContactSyncStatus>> =
        chunked(contactIds, attempts) { ids ->
            contactsStorageApi.deletePrivateContacts(
                PrivateContactEntityArray(contactIdsForDelete = ids.toTypedArray())
            )
        }

    /**
     * attempts counts total tries. For example, 3 becomes retry(2), so up to three requests. 1, 0
     * or negative gives retry(0), one request. defer builds a fresh request on each try.
     * concatMapSingle keeps one chunk in flight and emits in list order. 250 items give chunks of
     * 100, 100 and 50. An empty list emits nothing and completes.
     */
    private fun <T : Any> chunked(
        items: List<T>,
        attempts: Int,
        request: (List<T>) -> Completable
    ): Flowable<Pair<List<T>, ContactSyncStatus>> =
        Flowable.fromIterable(items.chunked(CHUNK_SIZE))
            .concatMapSingle { chunk ->
                Completable.defer { request(chunk) }
                    .retry((attempts - 1).coerceAtLeast(0).toLong())
                    .toSingleDefault(chunk to ContactSyncStatus.SYNCED)
                    .onErrorReturnItem(chunk to ContactSyncStatus.FAILED_NOT_SYNCED)
                    .subscribeOn(Rx3Schedulers.ioScheduler())
            }

    companion object {
        /**
         * Also the size of the last chunk's upper bound. A list of exactly 100 makes one chunk.
         */
        const val CHUNK_SIZE = 100
    }
}
