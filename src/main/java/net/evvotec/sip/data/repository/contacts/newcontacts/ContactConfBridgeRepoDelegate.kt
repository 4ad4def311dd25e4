package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import javax.inject.Provider
import kotlin.reflect.KFunction
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus
import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeEntity
import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeMapper
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.IContactGateway
import net.evvotec.sip.data.datasource.storages.contact.IContactConfBridgeDataSource
import net.evvotec.sip.data.model.contact.PrivateContactEntity
import net.evvotec.sip.data.model.contact.mobile.SyncStat
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.contact.ContactNotFoundException
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.createLogger

/**
 * The user's conference bridges: kept in the local store and synced with the server's private
 * contacts (contact type conference bridge). Local changes are stored first with a not-synced
 * status and then pushed; the server's list replaces the synced ones.
 */
@UserScope
class ContactConfBridgeRepoDelegate(
    val dataSource: IContactConfBridgeDataSource,
    val mapper: ContactConfBridgeMapper,
    val gatewayProvider: Provider<IContactGateway>,
    val phoneParser: IPhoneParser,
) {
    val logger by createLogger(AppSoftwareLevel.Repository, AppFeature.User.Contacts.ConfBridge.Sync)

    /** The domain of an on-premise server, when numbers are only unique within it. */
    var onPremiseDomain: String? = null

    enum class SyncOperation { ADD, UPDATE }

    fun observeContacts(): Flowable<List<ConferenceBridgeContact>> =
        dataSource.observeContactsDistinct(mapper::contactsDbToDomain)

    fun observeAll(): Flowable<Collection<Contact>> =
        observeContacts()
            .map<Collection<Contact>> { it }
            .doOnError(ContactConfBridgeRepoDelegateObserveAll1(this))

    /** Syncs with the server each time it is subscribed to. */
    fun observeChanges(): Completable = syncAllContacts().ignoreElement()

    fun getById(contactId: String): Single<Contact> =
        dataSource.getContactById(contactId) { mapper.contactDbToDomain(it, contactId) }
            .onErrorResumeNext(ContactConfBridgeRepoDelegateGetContactByPhone2(contactId))
            .map { it }

    /**
     * Looks the number up as stored, then by its national form. [extension] plays no part for a
     * bridge: its number is never an extension.
     */
    @JvmOverloads
    fun getContactByPhone(params: PhoneSearchParams, extension: String? = null): Single<ConferenceBridgeContact> =
        dataSource.getContactByNormalizedNumber(params.normalizedNumber, false, onPremiseDomain) {
            mapper.contactDbToDomain(it, params.number)
        }
            .onErrorResumeNext(
                ContactConfBridgeRepoDelegateGetContactByPhone1(this, params, onPremiseDomain.orEmpty(), params.number)
            )
            .onErrorResumeNext(ContactConfBridgeRepoDelegateGetContactByPhone2(params.number))

    /** Every bridge with the number (as stored or national) and, when given, the conference code. */
    fun searchContacts(params: PhoneSearchParams, code: String?): Flowable<ConferenceBridgeContact> =
        getContactByNormalizedNumbers(listOf(params.normalizedNumber, params.numberWithoutCountryCode))
            .flatMapPublisher { found ->
                val matches = found.filter { code.isNullOrEmpty() || it.login == code }
                if (matches.isEmpty()) {
                    Flowable.error(ContactNotFoundException(params.number))
                } else {
                    Flowable.fromIterable(matches)
                }
            }

    fun getContactByNormalizedNumbers(normalizedNumbers: Collection<String>): Single<List<ConferenceBridgeContact>> =
        dataSource.getContactByNormalizedNumbers(normalizedNumbers, mapper::contactsDbToDomain)

    @Suppress("UNCHECKED_CAST")
    fun getContactBySmsJids(smsJids: Collection<String>): Single<Map<String, Contact>> {
        val search = ContactConfBridgeRepoDelegateGetContactBySmsJids1(this)
        return getContactBySmsJids(
            smsJids = smsJids,
            phoneParser = phoneParser,
            searchContacts = { numbers -> search.invoke(numbers) as Single<List<ConferenceBridgeContact>> },
            numbersOf = ContactConfBridgeRepoDelegateGetContactBySmsJids2,
            primaryKeyOf = { ContactConfBridgeRepoDelegateGetContactBySmsJids3(it).orEmpty() },
            secondaryKeyOf = { ContactConfBridgeRepoDelegateGetContactBySmsJids4(it).orEmpty() },
        ).map { it }
    }

    /** Stores the bridge (new or changed) and pushes it; emits how many bridges the server took. */
    @Suppress("UNCHECKED_CAST")
    fun saveContact(contact: ConferenceBridgeContact): Single<Int> =
        dataSource.isContactExistById(contact.id)
            .flatMap { exists -> ContactConfBridgeRepoDelegateAddNewOrUpdateContact1(this, contact).apply(exists) as Single<Int> }
            .doOnError(ContactConfBridgeRepoDelegateAddNewOrUpdateContact2(this))

    /** Removes the bridge here, then on the server; a failed push stays pending for the next sync. */
    fun deleteContact(contactId: String): Completable =
        dataSource.removeContactsById(listOf(contactId))
            .andThen(syncRemovedContactsToServer().ignoreElement().onErrorComplete())

    fun syncAllContacts(isSyncEnabled: Boolean = true): Single<SyncStat> =
        Single.just(isSyncEnabled)
            .flatMap(ContactConfBridgeRepoDelegateSyncAllContacts1(this))
            .doOnError(ContactConfBridgeRepoDelegateSyncAllContacts2(this))

    /** Pushes the bridges waiting to be added or updated; emits how many the server took. */
    @Suppress("UNCHECKED_CAST")
    fun syncContactsToServer(operation: SyncOperation): Single<Int> {
        val chunkWrapper = gatewayProvider.get().chunkWrapper
        val status: ContactSyncStatus
        val chunkedCall: KFunction<*>
        if (operation == SyncOperation.ADD) {
            status = ContactSyncStatus.NEW_NOT_SYNCED
            chunkedCall = ContactConfBridgeRepoDelegateSyncContactsToServer1(chunkWrapper)
        } else {
            status = ContactSyncStatus.UPDATED_NOT_SYNCED
            chunkedCall = ContactConfBridgeRepoDelegateSyncContactsToServer2(chunkWrapper)
        }
        return dataSource.getContactsBySyncStatus(status)
            .map { contacts -> contacts.map { ContactConfBridgeEntity.Response(it) } }
            .map(ContactConfBridgeRepoDelegateSyncContactsToServer3(this))
            .flatMapPublisher(ContactConfBridgeRepoDelegateSyncContactsToServer4(chunkedCall))
            .concatMapSingle { ContactConfBridgeRepoDelegateSyncContactsToServer5(this).apply(it as Any) as Single<Int> }
            .reduce(0) { sum, count -> sum + count }
            .doOnError(ContactConfBridgeRepoDelegateSyncContactsToServer7(this))
    }

    /** Replaces the synced bridges with the server's list; emits how many the server holds. */
    fun syncContactsFromServer(): Single<Int> =
        gatewayProvider.get().chunkWrapper.getContacts(PrivateContactEntity.TYPE_CONF_BRIDGE)
            .flatMap(ContactConfBridgeRepoDelegateSyncContactsFromServer1(this))
            .doOnError(ContactConfBridgeRepoDelegateSyncContactsFromServer2(this))

    /** Pushes the removals still pending; emits how many the server confirmed. */
    @Suppress("UNCHECKED_CAST")
    fun syncRemovedContactsToServer(): Single<Int> =
        dataSource.getContactIdsBySyncStatus(ContactSyncStatus.REMOVED_NOT_SYNCED)
            .flatMapPublisher { ids ->
                ContactConfBridgeRepoDelegateSyncRemovedContactsToServer1(this).apply(ids) as Flowable<Pair<List<String>, ContactSyncStatus>>
            }
            .concatMapSingle { ContactConfBridgeRepoDelegateSyncRemovedContactsToServer2(this).apply(it) as Single<Int> }
            .reduce(0) { sum, count -> sum + count }
            .doOnError(ContactConfBridgeRepoDelegateSyncRemovedContactsToServer4(this))

    fun normalizePhoneNumbers(): Completable = dataSource.normalizePhoneNumbers(phoneParser)

    fun clear(): Completable = dataSource.clearContacts()
}
