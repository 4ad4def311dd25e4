/*
 * Serves personal contacts from the local data source as domain objects, and moves them to and
 * from the server's private contacts. Reads go through the data source and then the mapper.
 * getById and getContactByPhone turn an empty Room result into ContactNotFoundException. Pushes
 * pick stored contacts by their not-synced status, send them through the gateway's chunk wrapper
 * and sum the per-chunk counts starting from 0. The gateway comes from the provider on each sync
 * call, and most steps are handed to small function objects that receive this instance.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import javax.inject.Provider
import kotlin.reflect.KFunction
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalMapper
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactRelation
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.IContactGateway
import net.evvotec.sip.data.datasource.storages.contact.IContactPersonalDataSource
import net.evvotec.sip.data.model.contact.PrivateContactEntity
import net.evvotec.sip.data.model.contact.mobile.SyncStat
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.contact.ContactNotFoundException
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.createLogger

/**
 * The user's personal contacts: kept in the local store and synced with the server's private
 * contacts (contact type personal contact). A change is stored first with a not-synced status and
 * then pushed; the server's list replaces the synced ones.
 */
@UserScope
class ContactPersonalRepoDelegate(
    val dataSource: IContactPersonalDataSource,
    val mapper: ContactPersonalMapper,
    val gatewayProvider: Provider<IContactGateway>,
    val phoneParser: IPhoneParser,
) {
    /**
     * Logger tagged with the repository level and the personal contacts sync feature.
     */
    val logger by createLogger(AppSoftwareLevel.Repository, AppFeature.User.Contacts.Personal.Sync)

    /**
     * Chooses both the status read and the gateway call in syncContactsToServer: ADD reads
     * NEW_NOT_SYNCED rows and uses the add call, while UPDATE reads UPDATED_NOT_SYNCED rows and
     * uses the update call.
     */
    enum class SyncOperation { ADD, UPDATE }

    /**
     * Each distinct list from the store is wrapped into a Single of ContactRelation, and
     * concatMapSingle unwraps them one after another, so lists come out in store order. The mapper
     * then converts the whole list at once; for example, three rows give one emission of three
     * contacts.
     */
    fun observeContacts(): Flowable<List<PersonalContact>> =
        dataSource.observeContactsDistinct { contacts -> Single.just(contacts.map { ContactRelation(it) }) }
            .concatMapSingle { it }
            .map { relations -> mapper.contactsDbToDomain(relations.map(ContactRelation::requireContact)) }

    /**
     * The first map only widens the element type. doOnError hands the error to
     * ObserveAllErrorConsumer and still lets it end the stream.
     */
    fun observeAll(): Flowable<Collection<Contact>> =
        observeContacts()
            .map<Collection<Contact>> { it }
            .doOnError(ObserveAllErrorConsumer(this))

    /** Syncs with the server each time it is subscribed to. */
    fun observeChanges(): Completable = syncAllContacts().ignoreElement()

    /**
     * Two not-found cases end the same way: a row whose contact is null throws in the lambda, and
     * a query with no row fails with Room's EmptyResultSetException, which is rewritten below.
     * single() needs the mapper to return exactly one contact for the one row.
     */
    fun getById(contactId: String): Single<Contact> =
        dataSource.getContactById(contactId) { it.contact ?: throw ContactNotFoundException("Personal contact $contactId not found") }
            .map<Contact> { contact -> mapper.contactsDbToDomain(listOf(contact)).single() }
            .onErrorResumeNext { error ->
                if (error is androidx.room.rxjava3.EmptyResultSetException) {
                    Single.error(ContactNotFoundException("Personal contact $contactId not found"))
                } else {
                    // Any other error passes through unchanged.
                    Single.error(error)
                }
            }

    /** Looks the number up as stored, then by its national form. */
    fun getContactByPhone(params: PhoneSearchParams): Single<PersonalContact> =
        dataSource.getContactByNumber(params.normalizedNumber, false, ContactByNormalizedNumberResponseMapper(this, params.normalizedNumber))
            .onErrorResumeNext(ContactByPhoneErrorHandler(this, params, params.number))
            .onErrorResumeNext { error ->
                if (error is androidx.room.rxjava3.EmptyResultSetException) {
                    // This error carries the number as given, not the normalized one used for the
                    // first lookup.
                    Single.error(ContactNotFoundException(params.number))
                } else {
                    Single.error(error)
                }
            }

    fun getContactByNormalizedNumbers(normalizedNumbers: Collection<String>): Single<List<PersonalContact>> =
        dataSource.getContactsByNumbers(normalizedNumbers, ContactsByNormalizedNumbersMapper(this))

    /**
     * Each phone of a contact is offered under two keys: its normalized number, and that number
     * with the country code removed by phoneParser. The trailing map only fits the result type.
     */
    fun getContactBySmsJids(smsJids: Collection<String>): Single<Map<String, Contact>> =
        getContactBySmsJids(
            smsJids = smsJids,
            phoneParser = phoneParser,
            searchContacts = ContactByNormalizedNumbersFunction(this),
            numbersOf = { contact: PersonalContact -> contact.phones.asIterable() },
            primaryKeyOf = { phone: PersonalContact.Phone -> phone.normalizedNumber },
            secondaryKeyOf = { phone: PersonalContact.Phone -> phoneParser.removeCountryCode(phone.normalizedNumber) },
        ).map { it }

    /** Completes when the contact has [phoneNumber], fails otherwise. */
    fun checkPhoneExist(contactId: String, phoneNumber: String): Completable =
        getById(contactId).flatMapCompletable { contact ->
            if (contact.phoneNumbers.any { it == phoneNumber }) {
                Completable.complete()
            } else {
                // Matching is exact string equality on phoneNumbers, so another format of the same
                // number fails here.
                Completable.error(IllegalStateException("Contact $contactId has no phone $phoneNumber"))
            }
        }

    /** Stores the contact (new or changed) and pushes it; emits how many contacts the server took. */
    fun saveContact(contact: PersonalContact?): Single<Int> {
        // A null contact gives a failing Single rather than an exception at call time.
        if (contact == null) return Single.error(IllegalArgumentException("No contact to save"))
        // Whether the id already exists is handed, with the contact, to ContactUpsertFunction,
        // whose Single<Int> becomes the result.
        return dataSource.isContactExistById(contact.id)
            .flatMap(ContactUpsertFunction(this, contact))
            .doOnError(ContactUpsertErrorConsumer(this))
    }

    /** Marks the contact removed here, then pushes the removal; a failed push stays pending. */
    fun deleteContact(contactId: String): Completable =
        dataSource.removeContactsById(listOf(contactId))
            .andThen(syncRemovedContactsToServer().ignoreElement().onErrorComplete())

    /**
     * Wrapping the flag in Single.just makes SyncAllContactsFunction run anew on each
     * subscription. observeChanges relies on the default true.
     */
    fun syncAllContacts(isNetworkAvailable: Boolean = true): Single<SyncStat> =
        Single.just(isNetworkAvailable)
            .flatMap(SyncAllContactsFunction(this))
            .doOnError(SyncAllContactsErrorConsumer(this))

    /** Pushes the contacts waiting to be added or updated; emits how many the server took. */
    fun syncContactsToServer(operation: SyncOperation): Single<Int> {
        // The gateway is fetched at call time, so each sync uses whatever the provider supplies
        // then.
        val chunkWrapper = gatewayProvider.get().chunkWrapper
        val status: ContactSyncStatus
        val chunkedCall: KFunction<Flowable<Pair<List<PrivateContactEntity>, ContactSyncStatus>>>
        if (operation == SyncOperation.ADD) {
            status = ContactSyncStatus.NEW_NOT_SYNCED
            chunkedCall = AddContactsChunkedFunction(chunkWrapper)
        } else {
            status = ContactSyncStatus.UPDATED_NOT_SYNCED
            chunkedCall = UpdateContactsChunkedFunction(chunkWrapper)
        }
        // Stored contacts with the chosen status become remote entities and are emitted chunk by
        // chunk with the chunked call. Each chunk is turned into its synced count one at a time,
        // and reduce sums them from 0: chunks confirming 50 and 12 give 62, and no chunks give 0.
        return dataSource.getContactsBySyncStatus(status)
            .map(ContactsToRemoteMapper(this))
            .flatMapPublisher(ContactsToServerPublisherFunction(chunkedCall))
            .concatMapSingle(ContactSyncedIdsFunction(this))
            .reduce(0) { sum, count -> sum + count }
            .doOnError(SyncContactsToServerErrorConsumer(this))
    }

    /** Replaces the synced contacts with the server's list; emits how many the server holds. */
    fun syncContactsFromServer(): Single<Int> =
        gatewayProvider.get().chunkWrapper.getContacts(PrivateContactEntity.TYPE_PERSONAL)
            .flatMap(SyncContactsFromServerFunction(this))
            .doOnError(SyncContactsFromServerErrorConsumer(this))

    /** Pushes the removals still pending; emits how many the server confirmed. */
    fun syncRemovedContactsToServer(): Single<Int> =
        dataSource.getContactsBySyncStatus(ContactSyncStatus.REMOVED_NOT_SYNCED)
            .map { contacts -> contacts.map { it.localId } }
            .flatMapPublisher(RemovedContactIdsToServerFunction(this))
            .concatMapSingle(RemovedContactsCountFunction(this))
            .reduce(0) { sum, count -> sum + count }
            .doOnError(SyncRemovedContactsErrorConsumer(this))

    /**
     * The data source rewrites the stored numbers using phoneParser.
     */
    fun normalizePhoneNumbers(): Completable = dataSource.updatePhoneNumbers(phoneParser)

    fun clear(): Completable = dataSource.clearContacts()
}
