/*
 * Serves both sides of the phone-book sync over two REST APIs. The device-registration calls go
 * straight to ContactsSourceApi; the two checks map the same device info through
 * IsCurrentDeviceRegistered or IsOtherDevicesRegistered. getContacts reads only private contacts
 * of the mobile type and maps them to RawContact. updateContacts streams the given contacts,
 * groups them by OperationForContact and turns each group into a result with
 * GroupToOperationResult. It then folds all group results into a pair of SyncStat and contact
 * list, and answers only the SyncStat. The device calls and getContacts subscribe on the RxJava 3
 * IO scheduler.
 */
package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsSourceApi
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi
import net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.IMobileContactsSourceGateway
import net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.IMobileContactsStorage
import net.evvotec.sip.data.model.contact.PrivateContactEntity
import net.evvotec.sip.data.model.contact.PrivateContactEntityArray
import net.evvotec.sip.data.model.contact.mapper.PrivateContactsDataMapper
import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.data.model.contact.mobile.SyncStat
import net.evvotec.sip.domain.model.account.AccountInfo
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * The server side of the phone-book sync: the contacts-source device (devices/_me) and the
 * phone-book contacts kept as private contacts of the mobile kind.
 */
class ContactsStorage(
    private val contactsSourceApi: ContactsSourceApi,
    contactsStorageApi: ContactsStorageApi,
    internal val mapper: PrivateContactsDataMapper,
) : IMobileContactsSourceGateway, IMobileContactsStorage {

    /** What one phone-book contact needs on the server (see [OperationForContact]). */
    enum class Operation { INSERT, UPDATE, DELETE }

    /** The private-contacts requests under the names the operations call them by. */
    class Gateway(private val api: ContactsStorageApi) {
        /**
         * Each Gateway method only renames a ContactsStorageApi call. It adds no scheduler, retry
         * or error handling, so those come from the caller.
         */
        fun addContacts(contacts: PrivateContactEntityArray): Completable = api.createPrivateContacts(contacts)

        fun updateContacts(contacts: PrivateContactEntityArray): Completable = api.updatePrivateContacts(contacts)

        fun deleteContacts(contacts: PrivateContactEntityArray): Completable = api.deletePrivateContacts(contacts)

        /**
         * contactType picks which kind of private contact the server returns.
         */
        fun getContacts(contactType: String): Single<Array<PrivateContactEntity>> = api.getPrivateContacts(contactType)
    }

    /**
     * Built from the constructor's API, which is not kept as a field, so every private-contact
     * request goes through this Gateway.
     */
    internal val gateway = Gateway(contactsStorageApi)

    /**
     * Internal because ContactsErrorHandler logs failed groups through it.
     */
    internal val logger: ILogger by lazyLogger(AppSoftwareLevel.DataSource.Network.Protocol.HTTPS, AppFeature.User.Contacts.Mobile.Sync)

    /**
     * Each check issues its own getDeviceInfo request. Calling both means two round trips.
     */
    override fun isCurrentDeviceRegistered(): Single<Boolean> =
        contactsSourceApi.getDeviceInfo().map(IsCurrentDeviceRegistered)
            .subscribeOn(Rx3Schedulers.ioScheduler())

    override fun isOtherDevicesRegistered(): Single<Boolean> =
        contactsSourceApi.getDeviceInfo().map(IsOtherDevicesRegistered)
            .subscribeOn(Rx3Schedulers.ioScheduler())

    /**
     * Registration and unregistration pass the server's Completable through unchanged, so errors
     * reach the caller.
     */
    override fun registerDevice(): Completable =
        contactsSourceApi.registerDevice().subscribeOn(Rx3Schedulers.ioScheduler())

    override fun unregisterDevice(): Completable =
        contactsSourceApi.unregisterDevice().subscribeOn(Rx3Schedulers.ioScheduler())

    /**
     * Only TYPE_MOBILE contacts are requested, so other private contacts never reach the sync. The
     * subscribe-time logging runs before the request goes out.
     */
    override fun getContacts(): Single<List<RawContact>> =
        gateway.getContacts(PrivateContactEntity.TYPE_MOBILE)
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .doOnSubscribe(GetContactsLogger(this))
            .map(MapEntitiesToRawContacts(this))

    /**
     * The contacts are grouped by their operation; each group goes in one request, and a group
     * whose request fails counts nothing (see [ContactsErrorHandler]).
     */
    override fun updateContacts(accountInfo: AccountInfo, rawContacts: List<RawContact>): Single<SyncStat> =
        Flowable.fromIterable(rawContacts)
            .doOnSubscribe(UpdateContactsLogger(this, rawContacts))
            .groupBy(OperationForContact)
            .flatMapSingle(GroupToOperationResult(this, accountInfo))
            .collect({ Pair(SyncStat(), mutableListOf<RawContact>()) }, MergeOperationResult)
            .map(ToListPair)
            .map { it.first }
}
