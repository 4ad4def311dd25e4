/*
 * Combines several contact sources (active directory, mobile, conference bridge and personal
 * delegates, plus current-user and favorites delegates) behind one repository interface. Live
 * contact lists come from the latest emission of the four source streams, joined in a fixed order,
 * then filtered on the computation scheduler with repeated results dropped. Single lookups either
 * fall through the sources in turn on a not-found error (by phone) or pick one source from the
 * contact type encoded in a URI. The current user's profile is served from cache first, then
 * fetched from the network, with network failures retried each time a retry trigger emits. Profile
 * changes pushed into a shared subject are merged into the profile stream.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import android.net.Uri
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function4
import net.evvotec.sip.data.datasource.db.newcontacts.ContactAppDatabase
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import net.evvotec.sip.domain.model.rest.RestApiUnexpectedResponse
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.account.AccountInfo
import net.evvotec.sip.domain.model.contact.ProfileData
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.ContactUri
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactMatchSearchPatternTransformingFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.IContactsFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.logger
import rx.subjects.PublishSubject

@UserScope
class ContactRepository(
    private val database: ContactAppDatabase,
    internal val mobileDelegate: ContactMobileRepoDelegate,
    internal val personalDelegate: ContactPersonalRepoDelegate,
    internal val adDelegate: ContactADRepoDelegate,
    internal val confBridgeDelegate: ContactConfBridgeRepoDelegate,
    internal val currentUserDelegate: CurrentUserRepoDelegate,
    internal val favoritesDelegate: FavoritesAndPPNsRepoDelegate,
    internal val globalStorage: IGlobalStorage,
    private val currentUserJidProvider: CurrentUserJidProvider,
    private val userProfileDataProvider: UserProfileDataProvider
) : IContactRepository {

    /**
     * Internal and a PublishSubject, so code given this repository can push profiles; subscribers
     * only see profiles pushed after they subscribe, with no replay.
     */
    internal val userProfileUpdateSubject = PublishSubject.create<ProfileData>()
    /**
     * Adapted once here, so every caller of observeUserProfileUpdates shares this one Observable.
     */
    private val userProfileUpdates: Observable<ProfileData> =
        RxExtensions.toObservable(userProfileUpdateSubject)

    private val logger: ILogger by logger(
        AppSoftwareLevel.Repository,
        AppFeature.User.Contacts
    )

    /**
     * Each step runs in its own try, so a failure clearing the database tables still lets the
     * favorites be cleared; errors are logged and swallowed, never rethrown.
     */
    override fun cleanUp() {
        listOf<() -> Unit>(
            database::clearAllTables,
            { favoritesDelegate.clear() },
        ).forEach { block ->
            try {
                block()
            } catch (e: Exception) {
                logger.error(e, null)
            }
        }
    }

    override fun observeUserProfileUpdates(): Observable<ProfileData> {
        return userProfileUpdates
    }

    /**
     * combineLatest emits nothing until all four sources have emitted once; after that, any
     * source's emission is recombined with the latest of the other three. doOnError only logs, so
     * an error in any source still ends the combined stream.
     */
    private fun observeAllContacts(): Flowable<Collection<Contact>> {
        return Flowable.combineLatest(
            adDelegate.observeAll().doOnError { logger.error(it, null) },
            mobileDelegate.observeAll().doOnError { logger.error(it, null) },
            confBridgeDelegate.observeAll().doOnError { logger.error(it, null) },
            personalDelegate.observeAll().doOnError { logger.error(it, null) },
            ContactListsAggregator
        )
    }

    /**
     * The filter runs off the producer's thread; distinctUntilChanged drops a result equal to the
     * previous one, for example when a source re-emits but the filtered output is the same.
     */
    override fun observeContactsAndMatchedFields(filter: ContactMatchSearchPatternTransformingFilter) =
        observeAllContacts()
            .observeOn(Rx3Schedulers.computationScheduler())
            .map { contacts -> filter.apply(contacts) }
            .distinctUntilChanged()

    /**
     * Same pipeline as observeContactsAndMatchedFields, but with a plain contacts filter.
     */
    override fun observeContacts(filter: IContactsFilter) =
        observeAllContacts()
            .observeOn(Rx3Schedulers.computationScheduler())
            .map { contacts -> filter.apply(contacts) }
            .distinctUntilChanged()

    override fun getFavoritesDelegate(): FavoritesAndPPNsRepoDelegate {
        return favoritesDelegate
    }

    override fun getMobileDelegate(): ContactMobileRepoDelegate {
        return mobileDelegate
    }

    override fun getPersonalDelegate(): ContactPersonalRepoDelegate {
        return personalDelegate
    }

    override fun getActiveDirectoryDelegate(): ContactADRepoDelegate {
        return adDelegate
    }

    override fun getConfBridgeDelegate(): ContactConfBridgeRepoDelegate {
        return confBridgeDelegate
    }

    override fun getCurrentUserDelegate(): CurrentUserRepoDelegate {
        return currentUserDelegate
    }

    /**
     * Only the active directory delegate is searched by jid; mobile, personal and conference
     * bridge contacts are not consulted here.
     */
    override fun getContactById(jid: String): Single<Contact> {
        return adDelegate.getContactByJid(jid)
    }

    /**
     * Indexes the first snapshot of active directory contacts only; an index outside that snapshot
     * fails the Single.
     */
    override fun getContactAt(position: Int): Single<Contact> {
        return adDelegate.observeAll().firstOrError().map { contacts -> contacts[position] }
    }

    /**
     * Loads the current jid, resolves the user through the active directory delegate, and turns a
     * missing phone number into a NoSuchElementException error instead of emitting null.
     */
    override fun getUserDIDPhoneNumber(): Single<String> =
        currentUserDelegate.loadCurrentUserJid()
            .flatMap(DidPhoneNumberRequest(adDelegate))
            .map { user -> user.phoneNumber ?: throw NoSuchElementException("The current user has no DID phone number") }

    /**
     * Sources are tried in order (active directory, mobile, personal, conference bridge); each
     * later step runs only on NoSuchElementException, while any other error passes through every
     * step unchanged. The cast gives the chain a single Contact type for the fallbacks.
     */
    override fun getContactByPhone(params: PhoneSearchParams): Single<Contact> {
        return adDelegate.getContactByPhone(params)
            .cast(Contact::class.java)
            .onErrorResumeNext { error ->
                if (error is NoSuchElementException) {
                    mobileDelegate.getContactByPhone(params)
                } else {
                    Single.error(error)
                }
            }
            .onErrorResumeNext { error ->
                if (error is NoSuchElementException) {
                    personalDelegate.getContactByPhone(params)
                } else {
                    Single.error(error)
                }
            }
            .onErrorResumeNext { error ->
                if (error is NoSuchElementException) {
                    confBridgeDelegate.getContactByPhone(params)
                } else {
                    Single.error(error)
                }
            }
            .onErrorResumeNext { error ->
                if (error is NoSuchElementException) {
                    // A not-found error from the last source is replaced by one whose message
                    // carries the search params.
                    Single.error(NoSuchElementException("Contact with searchParams:$params not found"))
                } else {
                    Single.error(error)
                }
            }
    }

    override fun getContactByJids(jids: Collection<String>): Single<List<Contact>> {
        // An empty jid collection short-circuits without calling the delegate.
        if (jids.isEmpty()) {
            return Single.just(emptyList())
        }
        return adDelegate.getContactByJids(jids)
            .map { contacts -> contacts.toList() }
    }

    /**
     * The profile stream merges two sources: the cache-then-network sequence, and profiles pushed
     * into the subject. The subject is bridged with LATEST, so a slow consumer gets only the
     * newest pushed profile.
     */
    override fun getCachedAndRequestUserProfile(): Flowable<ProfileData> {
        // Built from the cached jid and user; it is emitted only if the provider does not consider
        // it empty.
        val cached = ProfileData(currentUserDelegate.getCurrentUserJid(), currentUserDelegate.currentUser)
        // The cached profile (when not empty) comes first, then the requested one unless equal.
        return Flowable.merge(
            Single.just(cached)
                .filter { !userProfileDataProvider.isCachedValueEmpty(it) }
                .toFlowable()
                .concatWith(
                    retryOnNetwork(
                        requestCurrentUser().map { user -> ProfileData(user.jid, user) },
                        userProfileDataProvider.retryTrigger
                    ).flatMap { userProfileDataProvider.updateCacheSource(it).toSingleDefault(it) }
                )
                .distinctUntilChanged(),
            RxExtensions.toFlowable(
                userProfileUpdateSubject,
                BackpressureStrategy.LATEST
            )
        )
    }

    /**
     * A non-empty cached jid is returned without any network request; otherwise the current user
     * is requested and a null jid becomes an empty string.
     */
    override fun getOrRequestCurrentUserJid(): Single<String> {
        val cachedJid = currentUserDelegate.getCurrentUserJid()
        if (!currentUserJidProvider.isCachedValueEmpty(cachedJid)) {
            return Single.just(cachedJid)
        }
        return retryOnNetwork(requestCurrentUser().map { user -> user.jid.orEmpty() }, currentUserJidProvider.retryTrigger)
    }

    /**
     * A network error waits for the next retry trigger and requests again; other errors end the
     * stream.
     */
    private fun <T : Any> retryOnNetwork(request: Single<T>, retryTrigger: Flowable<Boolean>): Single<T> =
        request.retryWhen { errors ->
            errors.flatMap { error ->
                if (error is RestApiUnexpectedResponse.NetworkError) retryTrigger.take(1) else Flowable.error(error)
            }
        }

    /**
     * mergeArray subscribes to all four completables at once; the result completes only when all
     * complete and fails on the first error. Terminal events are delivered on the Android main
     * thread.
     */
    override fun observeContactsChanges(): Completable {
        return Completable.mergeArray(
            adDelegate.syncAllContactsIfNotExist(),
            personalDelegate.observeChanges(),
            confBridgeDelegate.observeChanges(),
            mobileDelegate.observeChanges()
        ).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getAdvancedGroupStatus(groupId: Int) =
        adDelegate.getAdvancedGroupStatus(groupId)

    override fun updatePPN(
        contactUri: Uri,
        phoneNumber: String,
        accountInfo: AccountInfo
    ): Completable {
        // The contact is resolved from its URI first, so URI errors from getContactByUri end the
        // Completable before the PPN update runs.
        return getContactByUri(contactUri).flatMapCompletable(UpdatePPNFunction(phoneNumber, this, accountInfo))
    }

    override fun updateFavorite(
        contactUri: Uri,
        isFavorite: Boolean,
        accountInfo: AccountInfo
    ): Completable {
        // Only exceptions thrown while the chain is built are caught here; an
        // IllegalArgumentException from reading the id out of the URI becomes an errored
        // Completable instead of a throw.
        return try {
            val contactId = ContactUri.getId(contactUri)
            getContactByUri(contactUri)
                .flatMapCompletable(FavoriteContactMapper(contactId, this, accountInfo, isFavorite))
        } catch (ex: IllegalArgumentException) {
            logger.error(ex, null)
            Completable.error(ex)
        }
    }

    override fun updateCurrentUserAvatar(avatarUri: String): Completable {
        return requestCurrentUser().flatMapCompletable { user ->
            currentUserDelegate.updateAvatar(user, avatarUri)
                .andThen(Completable.fromAction(ProfileUpdateAction(this, user, avatarUri)))
        }
    }

    /**
     * The contact type read from the URI picks the source; a URI that ContactUri rejects with
     * IllegalArgumentException gives an errored Single.
     */
    override fun getContactByUri(contactUri: Uri): Single<Contact> {
        return try {
            when (ContactUri.getType(contactUri)) {
                // For mobile contacts the error is logged first and then passed to
                // ContactByUriErrorHandler, which receives this repository.
                Contact.Type.MOBILE ->
                    mobileDelegate.getContactByLocalId(ContactUri.getId(contactUri))
                        .doOnError { logger.error(it, null) }
                        .doOnError(ContactByUriErrorHandler(this))
                Contact.Type.PERSONAL ->
                    personalDelegate.getById(ContactUri.getId(contactUri))
                Contact.Type.CONF_BRIDGE ->
                    confBridgeDelegate.getById(ContactUri.getId(contactUri))
                Contact.Type.ACTIVE_DIRECTORY,
                Contact.Type.CHAT_BOT,
                Contact.Type.O365,
                Contact.Type.HUNT_GROUP,
                Contact.Type.TEAM_PHONE,
                Contact.Type.COMMON,
                Contact.Type.VOICE_MAIL ->
                    adDelegate.requestContact(ContactUri.getId(contactUri))
            }
        } catch (ex: IllegalArgumentException) {
            logger.error(ex, null)
            Single.error(ex)
        }
    }

    /**
     * The jid is loaded, the contact is fetched from the active directory delegate, and the user
     * returned by updateCurrentUser (not the fetched one) is what gets emitted; global storage is
     * written only on success.
     */
    override fun requestCurrentUser(): Single<Contact> {
        return currentUserDelegate.loadCurrentUserJid()
            .flatMap { jid ->
                adDelegate.requestContact(jid)
            }
            .flatMap { user ->
                currentUserDelegate.updateCurrentUser(user)
            }
            .doOnSuccess { user ->
                globalStorage.saveContactData(user.jid, user.id, user.displayName)
            }
    }

    companion object {
        // Looks the jids up with the first source and asks the second one when some of them are still missing
        private fun lookupContacts(
            forTired: (MutableSet<String>) -> Single<Map<String, Contact>>,
            jids: MutableSet<String>,
            current: MutableMap<String, Contact>,
            andThen: (Map<String, Contact>) -> Single<Map<String, Contact>>
        ): Single<Map<String, Contact>> {
            // Example: jids {a, b, c}, forTired finds a, current holds b, so pipelineResult is {a,
            // b}; c is missing, so andThen runs.
            return forTired(jids).flatMap { tired: Map<String, Contact> ->
                val mutableTired = tired.toMutableMap()
                val pipelineResult = mutableTired.apply {
                    putAll(current)
                }
                val yetMissedJids = jids.filter { jid -> !pipelineResult.containsKey(jid) }
                if (yetMissedJids.isNotEmpty()) {
                    // andThen receives only the map from forTired, not the merged map, so it must
                    // add the already-known contacts itself.
                    andThen(tired)
                } else {
                    Single.just<Map<String, Contact>>(pipelineResult)
                }
            }
        }
    }

    /**
     * toMutableSet drops duplicate jids, and alreadyFetched starts empty, so the first lookup asks
     * for every distinct jid.
     */
    override fun getContactBySmsJids(jidsForFiltering: ArrayList<String>): Single<Map<String, Contact>> {
        val alreadyFetched = LinkedHashMap<String, Contact>()
        val toFetch = jidsForFiltering.toMutableSet()
        return lookupContacts(
            { remainingJids: MutableSet<String> ->
                adDelegate.getContactsBySmsJids(remainingJids)
            },
            toFetch, alreadyFetched,
            { found: Map<String, Contact> ->
                val missedJids = toFetch.filterNot { jid ->
                    found.containsKey(jid) || alreadyFetched.containsKey(jid)
                }.toSet()
                // Map addition lets later maps win on equal keys: a requested contact replaces a
                // found one, and a found one replaces one already fetched.
                adDelegate.requestContacts(missedJids)
                    .map { requested -> alreadyFetched + found + requested }
            }
        )
    }

    /**
     * Used as the combiner in observeAllContacts, whose argument order matches these parameters.
     */
    object ContactListsAggregator :
        Function4<Collection<Contact>,
                Collection<Contact>,
                Collection<Contact>,
                Collection<Contact>,
                Collection<Contact>> {
        override fun apply(
            activeDirectoryContacts: Collection<Contact>,
            mobileContacts: Collection<Contact>,
            conferenceBridgeContacts: Collection<Contact>,
            personalContacts: Collection<Contact>
        ): Collection<Contact> {
            // Lists are appended in this fixed order (active directory, mobile, conference bridge,
            // personal) into a new list, and duplicates across sources are kept.
            return arrayListOf<Contact>().apply {
                addAll(activeDirectoryContacts)
                addAll(mobileContacts)
                addAll(conferenceBridgeContacts)
                addAll(personalContacts)
            }
        }
    }
}
