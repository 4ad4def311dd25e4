/*
 * Reads contacts from the Android phone book storage as Rx streams and maps them to MobileContact
 * models. Streams built by observeMobileContacts read once on subscribe, then read again after
 * each signal on the shared changes processor, debounced on the database scheduler. Calling
 * refresh or requestMobileContacts is therefore what pushes new data to open subscribers. Lookups
 * by id, phone or SMS jid are built on these streams or on one-off searches. Misses fail with
 * ContactNotFoundException or IllegalArgumentException.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.operators.flowable.FlowableDebounceTimed
import io.reactivex.rxjava3.internal.operators.flowable.FlowableElementAtSingle
import io.reactivex.rxjava3.internal.operators.flowable.FlowableMap
import io.reactivex.rxjava3.internal.operators.flowable.FlowableOnErrorNext
import io.reactivex.rxjava3.processors.PublishProcessor
import java.util.concurrent.TimeUnit
import net.evvotec.sip.data.datasource.db.newcontacts.mobile.ContactMobileMapper
import net.evvotec.sip.data.datasource.storages.contact.IAndroidPhoneBookStorage
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.contact.ContactNotFoundException
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactMobileRepoDelegate
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.createLogger

@UserScope
class ContactMobileRepoDelegate(
    private val androidPhoneBookStorage: IAndroidPhoneBookStorage,
    internal val mapper: ContactMobileMapper,
    private val phoneParser: IPhoneParser
) : IContactMobileRepoDelegate {

    /** The phone book this delegate reads. */
    internal val phoneBookStorage: IAndroidPhoneBookStorage get() = androidPhoneBookStorage

    /**
     * Shared by every stream this delegate builds, so one refresh makes all open streams read
     * again. A PublishProcessor keeps no value, so a refresh sent before a stream subscribes is
     * not seen by it.
     */
    private val changes = PublishProcessor.create<Unit>()
    private val logger by createLogger(
        AppSoftwareLevel.Repository,
        AppFeature.User.Contacts.Mobile.Data
    )

    /**
     * Non-numeric ids fail at once with IllegalArgumentException. Numeric ids are read once
     * without the empty-list retry, and a read that finds no contact fails with
     * ContactNotFoundException.
     */
    override fun observeContactById(contactId: String): FlowableElementAtSingle<MobileContact> {
        val mobileContacts: Flowable<MobileContact> = try {
            // Throws here, at call time, for ids such as "abc" or "12a", which is why the catch
            // below can turn it into an error stream.
            val contactIdInt = contactId.toInt()
            observeMobileContacts({
                androidPhoneBookStorage.getContactsByIds(listOf(contactIdInt))
            }, false).map { mobileContacts ->
                if (mobileContacts.isEmpty()) {
                    throw ContactNotFoundException("Contact with id:$contactId not found in androidPhoneBookStorage")
                }
                mobileContacts.first()
            }
        } catch (exception: NumberFormatException) {
            logger.logError(exception, null)
            Flowable.error(IllegalArgumentException("Contact id is not correct. It should be number. Current value is $contactId"))
        }
        // Element 0 with no default means the Single takes the first emitted contact and then
        // cancels the stream, so later refreshes never reach it.
        return FlowableElementAtSingle(mobileContacts, 0, null)
    }

    /**
     * Always asks for a read on subscribe. Here autoRefresh only chooses whether a read error
     * becomes an empty list plus a restarted stream, or ends the stream.
     */
    fun observeMobileContacts(
        phoneCollection: () -> IAndroidPhoneBookStorage.ContactData,
        autoRefresh: Boolean
    ): FlowableMap<IAndroidPhoneBookStorage.ContactData, List<MobileContact>> =
        FlowableMap(
            observeRefreshableContacts(autoRefresh = false, onRetry = autoRefresh, forceRefresh = phoneCollection),
            Function(mapper::toMobileContact)
        )

    /**
     * When autoRefresh is true, nothing is read on subscribe and only refresh signals cause reads;
     * onRetry alone decides how errors are handled.
     */
    fun observeRefreshableContacts(
        autoRefresh: Boolean,
        onRetry: Boolean,
        forceRefresh: () -> IAndroidPhoneBookStorage.ContactData
    ): FlowableOnErrorNext<IAndroidPhoneBookStorage.ContactData> {
        // Several refreshes close together cause one read; for example, calls at 0, 100 and 250 ms
        // give a single read at about 550 ms.
        val valuesToChange = changes.debounce(REFRESH_DEBOUNCE_MS, TimeUnit.MILLISECONDS, Rx3Schedulers.dbWorksScheduler())
        // The read runs on the thread debounce emits on, which is the database scheduler.
        var contacts: Flowable<IAndroidPhoneBookStorage.ContactData> = valuesToChange.map { forceRefresh() }
        // The initial value is placed ahead of refreshed values unless only refreshes are wanted.
        if (!autoRefresh) {
            // The first read runs synchronously on the subscribing thread, before the refresh
            // stream is subscribed.
            contacts = Flowable.concat(Flowable.fromCallable(forceRefresh), contacts)
        }
        // In the retry case the restarted stream waits for the next refresh instead of reading
        // again at once. Each later error repeats this, so the stream does not end on read errors.
        return FlowableOnErrorNext(
            contacts,
            Function<Throwable, Flowable<IAndroidPhoneBookStorage.ContactData>> { throwable ->
                // On retry, emit an empty entry and resubscribe without the initial value
                if (onRetry) {
                    Flowable.concat(
                        Flowable.just(IAndroidPhoneBookStorage.ContactData()),
                        observeRefreshableContacts(true, onRetry, forceRefresh)
                    )
                } else {
                    // Without retry, a read error ends the stream for its subscriber.
                    Flowable.error(throwable)
                }
            }
        )
    }

    /**
     * Only streams subscribed at this moment react, after the debounce delay.
     */
    override fun refresh() = changes.onNext(Unit)

    /** The whole phone book; a read error (no permission) is retried with an empty list first. */
    fun observeAll(): Flowable<Collection<Contact>> =
        observeMobileContacts({ androidPhoneBookStorage.getContacts() }, true)
            .map<Collection<Contact>> { it }

    /** Reads the phone book again each time it is subscribed to. */
    fun observeChanges(): Completable = Completable.fromAction { refresh() }

    fun getMobileContact(contactId: String): Single<MobileContact> = observeContactById(contactId)

    fun getContactByLocalId(contactId: String): Single<Contact> = getMobileContact(contactId).map<Contact> { it }

    /** Looks the number up by its normalized form, then by its national form. */
    fun getContactByPhone(params: PhoneSearchParams): Single<MobileContact> =
        Single.fromCallable {
            // Duplicate keys are dropped; for example, when number is already normalized, it and
            // normalizedNumber collapse into one search key.
            val keys = listOf(params.normalizedNumber, params.numberWithoutCountryCode, params.number)
            // If the search finds nothing, the whole phone book is read and scanned instead.
            val contacts = mapper.toMobileContact(androidPhoneBookStorage.search(keys.distinct()))
                .ifEmpty { mapper.toMobileContact(androidPhoneBookStorage.getContacts()) }
            // Every contact is checked for a primary key match before any secondary match is
            // tried, so a primary match in a later contact beats a secondary match in an earlier
            // one.
            contacts.firstOrNull { contact -> contact.phones.any { it.primaryMatchKey == params.normalizedNumber } }
                ?: contacts.firstOrNull { contact -> contact.phones.any { it.secondaryMatchKey == params.numberWithoutCountryCode } }
                ?: throw ContactNotFoundException("Mobile contact with number ${params.number} not found")
        }.subscribeOn(Rx3Schedulers.dbWorksScheduler())

    /**
     * Hands the generic getContactBySmsJids the phone parser, a search that runs
     * SearchAndStoreCallable with kind 0 on this delegate, and each phone's normalizedNumber and
     * numberWithoutCountryCode as primary and secondary keys.
     */
    fun getContactBySmsJids(smsJids: Collection<String>): Single<Map<String, Contact>> =
        getContactBySmsJids(
            smsJids = smsJids,
            phoneParser = phoneParser,
            searchContacts = { numbers: Set<String> ->
                @Suppress("UNCHECKED_CAST")
                Single.fromCallable { SearchAndStoreCallable(0, this, numbers).call() as List<MobileContact> }
            },
            numbersOf = { contact: MobileContact -> contact.phones.asIterable() },
            primaryKeyOf = { phone: MobileContact.Phone -> phone.normalizedNumber },
            secondaryKeyOf = { phone: MobileContact.Phone -> phone.numberWithoutCountryCode },
        ).map { it }

    /** The contact's name and the phone of it that is to become its primary phone number. */
    fun getPPNsChangeData(contactId: String, phoneNumber: String): Single<Pair<String, MobileContact.Phone>> =
        getMobileContact(contactId).map { contact ->
            val phone = contact.phones.firstOrNull { it.number == phoneNumber || it.normalizedNumber == phoneNumber }
                ?: throw ContactNotFoundException("Mobile contact $contactId has no phone $phoneNumber")
            // The phone is the first one whose raw or normalized number equals phoneNumber.
            contact.displayName to phone
        }

    /** Drops the phone book read, so the next one asks the provider again. */
    fun clearCache() = androidPhoneBookStorage.reload()

    /** Asks observers to read the phone book again (after a failed lookup). */
    fun requestMobileContacts() = refresh()

    companion object {
        private const val REFRESH_DEBOUNCE_MS = 300L
    }

}
