/*
 * Exposes a contact store as RxJava streams by wrapping each call on the injected dao in a
 * Completable, Single or Flowable. Most calls are moved to the IO scheduler and deliver their
 * results on the main thread through the subscribeOnIoObserveOnMain extensions. Lookups over many
 * keys split the keys into chunks, query each chunk, and collect the results into one list. Every
 * read takes a caller-supplied mapper, so callers receive their own type rather than the stored
 * entity.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.ad

import androidx.compose.runtime.internal.StabilityInferred
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.storages.contact.IContactADDataSource
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.utils.extensions.subscribeOnIoObserveOnMainCompletable
import net.evvotec.sip.utils.extensions.subscribeOnIoObserveOnMainFlowable
import net.evvotec.sip.utils.extensions.subscribeOnIoObserveOnMainSingle

@StabilityInferred(parameters = 0)
@UserScope
public class ContactADDataSource(
    val dao: ContactADDao
) : IContactADDataSource {

    /**
     * The dao call runs when a subscriber subscribes; no scheduler extension is applied here, so
     * the caller chooses the thread.
     */
    override fun updatePhoneNumbers(phoneParser: IPhoneParser): Completable =
        Completable.fromCallable {
            dao.updatePhoneNumbers(phoneParser)
        }

    override fun saveContacts(contacts: List<ContactADEntity.Response>): Completable =
        Completable.fromAction { dao.insert(contacts) }.subscribeOnIoObserveOnMainCompletable()

    override fun replaceContacts(list: List<ContactADEntity.Response>): Completable =
        Completable.fromAction { dao.replace(list) }.subscribeOnIoObserveOnMainCompletable()

    override fun <T : Any> getContactsFromList(
        list: ArrayList<ContactADEntity.Response>,
        mapper: (ContactADEntity.Response) -> T
    ): Single<T> =
        Single.fromCallable {
            // The stored contacts matching the input list are fetched first, and then both the
            // input and the stored contacts go to mergeContacts, which builds the single mapped
            // result.
            val res = dao.findContacts(list)
            return@fromCallable dao.mergeContacts(list, res, mapper)
        }.subscribeOnIoObserveOnMainSingle()

    /**
     * Keys are queried in chunks of at most 900, so 2000 jids become three queries of 900, 900 and
     * 200. Each chunk's mapped results are appended when its Single succeeds. Null mapper results
     * are kept in the list.
     */
    override fun <T> getContactByJids(
        jids: Collection<String>,
        mapper: (ContactADEntity.Response) -> T?
    ): Single<List<T?>> =
        Flowable.fromIterable(jids.chunked(900)).flatMapSingle {
            dao.getContactsByJids(it).map { contacts -> contacts.map { contact -> mapper(contact) } }
        }.collect({ ArrayList<T?>() }, { res, contacts ->
            res.addAll(contacts)
        }).map { it.toList() }

    override fun getContactById(id: Int): Single<ContactADEntity.Response> =
        dao.getContactById(id).subscribeOnIoObserveOnMainSingle()

    override fun <T : Any> getContactByJid(jid: String, mapper: (ContactADEntity.Response) -> T): Single<T> {
        return dao.getContactByJid(jid).map { mapper(it) }
            .subscribeOnIoObserveOnMainSingle()
    }

    override fun <T : Any> getContactByIdentity(identity: String, mapper: (ContactADEntity.Response) -> T): Single<T> {
        return dao.getContactByIdentity(identity).map { mapper(it) }
            .subscribeOnIoObserveOnMainSingle()
    }

    /**
     * This works like getContactByJids, but mapNotNull drops any contact for which the mapper
     * returns null.
     */
    override fun <T> getContactByIdentities(
        identities: LinkedHashSet<String>,
        mapper: (ContactADEntity.Response) -> T,
    ): Single<List<T>> =
        Flowable.fromIterable(identities.chunked(900)).flatMapSingle {
            dao.getContactsByIdentities(it).map { contact ->
                contact.mapNotNull { mapper(it) }
            }
        }.collect({ ArrayList<T>() }, { res, contacts ->
            res.addAll(contacts)
        }).map { it.toList() }

    override fun <T : Any> getContactByNormalizedNumber(
        normalizedNumber: String,
        fuzzyMatch: Boolean,
        mapper: (ContactADEntity.Response) -> T
    ): Single<T> {
        // fuzzyMatch only chooses which dao query runs; the same mapper and schedulers apply to
        // both branches.
        return if (fuzzyMatch) {
            dao.getContactByNormalizedNumberFuzzy(normalizedNumber).map { mapper(it) }
        } else {
            dao.getContactByNormalizedNumber(normalizedNumber).map { mapper(it) }
        }.subscribeOnIoObserveOnMainSingle()
    }

    /**
     * Here the mapper gets each chunk's whole entity list, so it can reshape or filter a chunk
     * before the chunks are concatenated.
     */
    override fun <T> getContactByNormalizedNumbers(
        normalizedNumbers: Collection<String>,
        mapper: (List<ContactADEntity.Response>) -> List<T>
    ): Single<List<T>> =
        Flowable.fromIterable(normalizedNumbers.chunked(900))
            .flatMapSingle {
                dao.getContactsByNormalizedNumbers(it).map { mapper(it) }
            }
            .collect({ ArrayList<T>() }, { res, contacts ->
                res.addAll(contacts)
            })
            .map { it.toList() }

    /**
     * Mapping happens before distinctUntilChanged, so an emission is dropped when the mapped list
     * equals the previous one, even if the underlying entities changed.
     */
    override fun <T> observeContactsDistinct(mapper: (List<ContactADEntity.Response>) -> List<T?>): Flowable<List<T?>> =
        dao.observeContacts().map { mapper(it) }
            .distinctUntilChanged().subscribeOnIoObserveOnMainFlowable()

    /**
     * A count of zero gives false, and any positive count gives true.
     */
    override fun areContactsExist(): Single<Boolean> =
        dao.getContactsCount().map { it > 0 }
            .subscribeOnIoObserveOnMainSingle()

    override fun updateContact(displayName: String, jid: String): Completable {
        return Completable.fromAction {
            dao.updateContact(displayName, jid)
        }.subscribeOnIoObserveOnMainCompletable()
    }
}
