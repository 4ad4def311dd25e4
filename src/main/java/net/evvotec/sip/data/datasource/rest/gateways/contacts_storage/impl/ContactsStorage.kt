package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsSourceApi
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi
import net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.IMobileContactsSourceGateway
import net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.IMobileContactsStorage
import net.evvotec.sip.data.model.contact.PrivateContactEntity
import net.evvotec.sip.data.model.contact.PrivateContactEntityArray
import net.evvotec.sip.data.model.contact.mapper.PrivateContactsDataMapper
import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.data.model.contact.mobile.State
import net.evvotec.sip.data.model.contact.mobile.SyncStat
import net.evvotec.sip.utils.rx.Rx3Schedulers

/**
 * The server side of the phone-book sync: the contacts-source device (devices/_me) and the
 * phone-book contacts kept as private contacts of the mobile kind.
 */
class ContactsStorage(
    private val contactsSourceApi: ContactsSourceApi,
    private val contactsStorageApi: ContactsStorageApi,
    private val mapper: PrivateContactsDataMapper,
) : IMobileContactsSourceGateway, IMobileContactsStorage {

    override fun isCurrentDeviceRegistered(): Single<Boolean> =
        contactsSourceApi.getDeviceInfo().map { it.isCurrentDeviceRegistered() == true }
            .subscribeOn(Rx3Schedulers.ioScheduler())

    override fun isOtherDevicesRegistered(): Single<Boolean> =
        contactsSourceApi.getDeviceInfo().map { it.isOtherDevicesRegistered() == true }
            .subscribeOn(Rx3Schedulers.ioScheduler())

    override fun registerDevice(): Completable =
        contactsSourceApi.registerDevice().subscribeOn(Rx3Schedulers.ioScheduler())

    override fun unregisterDevice(): Completable =
        contactsSourceApi.unregisterDevice().subscribeOn(Rx3Schedulers.ioScheduler())

    override fun getContacts(): Single<List<RawContact>> =
        contactsStorageApi.getPrivateContacts(PrivateContactEntity.TYPE_MOBILE)
            .map { entities -> entities.map { mapper.toRawContact(it, PrivateContactEntity.TYPE_MOBILE) } }
            .subscribeOn(Rx3Schedulers.ioScheduler())

    /**
     * Deletes go for the contacts marked so that the server knows (those with a server id), inserts
     * for those it does not know yet, updates for the others; each kind in one request.
     */
    override fun updateContacts(accountId: String, rawContacts: List<RawContact>): Single<SyncStat> {
        val deleted = rawContacts.filter { it.state == State.NEED_DELETE }
        val toDelete = deleted.filter { !it.sourceId.isNullOrEmpty() }
        val kept = rawContacts - deleted.toSet()
        val inserted = kept.filter { it.state == State.NEED_INSERT }
        val updated = kept - inserted.toSet()
        fun entities(contacts: List<RawContact>) =
            PrivateContactEntityArray(mapper.toPrivateContactEntities(accountId, PrivateContactEntity.TYPE_MOBILE, contacts).toTypedArray())
        val requests = listOfNotNull(
            inserted.takeIf { it.isNotEmpty() }?.let { contactsStorageApi.createPrivateContacts(entities(it)) },
            updated.takeIf { it.isNotEmpty() }?.let { contactsStorageApi.updatePrivateContacts(entities(it)) },
            toDelete.takeIf { it.isNotEmpty() }?.let { contactsStorageApi.deletePrivateContacts(entities(it)) },
        )
        return Completable.concat(requests)
            .toSingle { SyncStat(inserted.size, updated.size, deleted.size) }
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }
}
