/*
 * Declares the directory contact store's operations as RxJava 3 types: Completable for writes and
 * the phone-number update, Single for lookups and the existence check, and Flowable for the
 * observed list. Single-contact mappers must return a non-null T. getContactByJids allows a null
 * result for each jid, and observeContactsDistinct allows one for each list entry.
 */
package net.evvotec.sip.data.datasource.storages.contact

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADEntity
import net.evvotec.sip.domain.model.contact.IPhoneParser

/** The locally stored company directory contacts; each lookup maps the stored row with the given mapper. */
interface IContactADDataSource {
    fun updatePhoneNumbers(phoneParser: IPhoneParser): Completable

    fun saveContacts(contacts: List<ContactADEntity.Response>): Completable

    fun replaceContacts(list: List<ContactADEntity.Response>): Completable

    /**
     * Returns a Single of one mapped value, although it is handed a whole list.
     */
    fun <T : Any> getContactsFromList(
        list: ArrayList<ContactADEntity.Response>,
        mapper: (ContactADEntity.Response) -> T
    ): Single<T>

    /**
     * Entries of the result may be null, since the mapper may return null for a row.
     */
    fun <T> getContactByJids(jids: Collection<String>, mapper: (ContactADEntity.Response) -> T?): Single<List<T?>>

    /**
     * Returns the stored Response row itself; it is the only lookup without a mapper.
     */
    fun getContactById(id: Int): Single<ContactADEntity.Response>

    fun <T : Any> getContactByJid(jid: String, mapper: (ContactADEntity.Response) -> T): Single<T>

    fun <T : Any> getContactByIdentity(identity: String, mapper: (ContactADEntity.Response) -> T): Single<T>

    /**
     * A LinkedHashSet keeps the identities in insertion order and free of duplicates.
     */
    fun <T> getContactByIdentities(
        identities: LinkedHashSet<String>,
        mapper: (ContactADEntity.Response) -> T,
    ): Single<List<T>>

    fun <T : Any> getContactByNormalizedNumber(
        normalizedNumber: String,
        fuzzyMatch: Boolean,
        mapper: (ContactADEntity.Response) -> T
    ): Single<T>

    fun <T> getContactByNormalizedNumbers(
        normalizedNumbers: Collection<String>,
        mapper: (List<ContactADEntity.Response>) -> List<T>
    ): Single<List<T>>

    fun <T> observeContactsDistinct(mapper: (List<ContactADEntity.Response>) -> List<T?>): Flowable<List<T?>>

    fun areContactsExist(): Single<Boolean>

    fun updateContact(displayName: String, jid: String): Completable
}
