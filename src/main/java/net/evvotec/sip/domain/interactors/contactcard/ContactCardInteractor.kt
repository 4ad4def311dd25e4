/*
 * Builds the reactive data behind a contact card by combining repository lookups, a stream of
 * pushed contact updates, presence, messaging state and block status. publishContactUpdate feeds
 * contactUpdates, and getContactDetails and getContactAndPresenceByPhone merge that stream with
 * their one-shot repository loads. unblockPhoneNumber emits onto unblockedNumbers, which
 * getContactAndPresenceByPhone filters so its blocked flag can turn false. Most other methods hand
 * off to one repository or use case, some of them on the io scheduler.
 */
package net.evvotec.sip.domain.interactors.contactcard

import android.net.Uri
import androidx.room.rxjava3.EmptyResultSetException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Optional
import net.evvotec.sip.data.datasource.remoteconfig.IRemoteConfig
import net.evvotec.sip.domain.extensions.isCurrentUser
import net.evvotec.sip.domain.interactors.call.IConnectionStateService
import net.evvotec.sip.domain.model.block.BlockedPhoneNumber
import net.evvotec.sip.domain.model.call.CallAvailability
import net.evvotec.sip.domain.model.callhistory.CallLogRecord
import net.evvotec.sip.domain.model.contact.AdvancedGroupStatus
import net.evvotec.sip.domain.model.contact.ContactDetails
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.isActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.domain.model.messaging.UserMessagingState
import net.evvotec.sip.domain.repository.auth.IAccountInfoRepository
import net.evvotec.sip.domain.repository.block.IBlockedNumberRepository
import net.evvotec.sip.domain.repository.call.ICallHistoryRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.domain.repository.features.IFeaturesRepository
import net.evvotec.sip.domain.repository.settings.IUserAvatarRepository
import net.evvotec.sip.domain.usecase.CreateSmsJidUseCase
import net.evvotec.sip.domain.usecase.GetUserMessagingStateUseCase
import net.evvotec.sip.domain.usecase.ObservePresenceUseCase
import net.evvotec.sip.domain.usecase.RequestForPresenceDurationUseCase
import net.evvotec.sip.domain.usecase.UpdatePPNUseCase
import net.evvotec.sip.utils.extensions.toSingleDeferred
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.phone.PhoneUtils

class ContactCardInteractor(
    private val remoteConfig: IRemoteConfig,
    private val connectionStateService: IConnectionStateService,
    private val phoneParser: IPhoneParser,
    private val accountInfoRepository: IAccountInfoRepository,
    private val blockedNumberRepository: IBlockedNumberRepository,
    private val callHistoryRepository: ICallHistoryRepository,
    private val contactRepository: IContactRepository,
    private val networkRepository: INetworkRepository,
    private val featuresRepository: IFeaturesRepository,
    private val userAvatarRepository: IUserAvatarRepository,
    private val createSmsJidUseCase: CreateSmsJidUseCase,
    private val getUserMessagingStateUseCase: GetUserMessagingStateUseCase,
    private val observePresenceUseCase: ObservePresenceUseCase,
    private val requestForPresenceDurationUseCase: RequestForPresenceDurationUseCase,
    private val updatePPNUseCase: UpdatePPNUseCase
) : IContactCardInteractor {

    /**
     * Hot subject with no cache of its own: a contact published while nothing subscribes to
     * sharedContactUpdates is dropped.
     */
    private val contactUpdates = PublishSubject.create<Contact>()
    /**
     * While at least one subscriber is connected, a new subscriber first gets the most recently
     * published contact and then the live updates.
     */
    private val sharedContactUpdates = contactUpdates.replay(1).refCount()

    /**
     * Emits a number only after its removal from the repository has completed;
     * getContactAndPresenceByPhone turns matching emissions into a blocked flag of false.
     */
    val unblockedNumbers = PublishSubject.create<BlockedPhoneNumber>()

    override fun observeUserMessagingState(): Observable<UserMessagingState> =
        getUserMessagingStateUseCase()

    override fun publishContactUpdate(contact: Contact) {
        contactUpdates.onNext(contact)
    }

    @Suppress("CheckResult")
    override fun getContactDetails(uri: Uri): Observable<ContactDetails> {
        // The one-time load supplies the first contact; sharedContactUpdates supplies any later
        // changes.
        val loadContactObservable = contactRepository.getContactByUri(uri).toObservable()
        // distinctUntilChanged relies on Contact equality, so an update equal to the loaded
        // contact does not re-trigger presence or recombination.
        return Observable.merge(sharedContactUpdates, loadContactObservable).distinctUntilChanged()
            .replay(1).refCount().run {
                // Reads the current user's jid again for each emitted contact and compares it with
                // that contact.
                val isMe = flatMap { contact ->
                    Observable.just(contact.isCurrentUser(contactRepository.getCurrentUserDelegate().jid))
                }
                // switchMap drops the presence stream of the previous contact; only the current
                // contact's presence reaches combineLatest.
                val optionalPresence = switchMap { contact ->
                    observeOptionalPresence(contact)
                }
                // Independent of the contact; it is combined with the other four streams as its
                // own input.
                val userMessagingState = observeUserMessagingState()

                // switchMapSingle recomputes the flag for each contact, e.g. a non-ActiveDirectory
                // contact or a disabled remote flag gives false.
                val isGroupStatusRequired = switchMapSingle { contact ->
                    Single.just(
                        contact is ActiveDirectoryContact &&
                            contact.group == Contact.Group.ADVANCED_HUNT_GROUP &&
                            remoteConfig.isHuntGroupPresenceEnabled()
                    )
                }

                // combineLatest stays silent until all five inputs have emitted once, then
                // re-emits on any change; the sixth ContactDetails argument is always
                // Optional.empty() here.
                Observable.combineLatest(
                    userMessagingState, this, optionalPresence, isMe, isGroupStatusRequired
                ) { userMessagingState, contact, optionalPresence, isMe, isGroupStatusRequired ->
                    ContactDetails(
                        userMessagingState, contact, optionalPresence,
                        isMe, isGroupStatusRequired, Optional.empty()
                    )
                }
            }
    }

    override fun blockPhoneNumber(number: BlockedPhoneNumber): Completable =
        blockedNumberRepository.addBlockedNumber(number).subscribeOn(Rx3Schedulers.ioScheduler())

    override fun unblockPhoneNumber(number: BlockedPhoneNumber): Completable =
        blockedNumberRepository.removeBlockedNumber(number)
            .doOnComplete { unblockedNumbers.onNext(number) }
            .subscribeOn(Rx3Schedulers.ioScheduler())

    /**
     * The reload is chained after the update completes, so the returned contact reflects the new
     * primary phone; if the update fails, the reload does not run.
     */
    override fun updatePrimaryPhone(
        contactUri: Uri,
        primaryPhone: String
    ): Single<Contact> = updatePPNUseCase(contactUri, primaryPhone)
        .andThen(contactRepository.getContactByUri((contactUri)))

    /**
     * Repository errors pass through unchanged; on success the Optional is always present.
     */
    override fun getAdvancedGroupStatus(contactId: Int): Single<Optional<AdvancedGroupStatus>> =
        contactRepository.getAdvancedGroupStatus(contactId)
            .map {
                Optional.of(it)
            }

    /**
     * The network check wins: without network the result is NoConnection whatever the service
     * state; with network, state 0 gives NotRegistered and any other value, e.g. 2, gives
     * Available.
     */
    override fun getCallAvailability(): CallAvailability {
        val serviceStateConnected = connectionStateService.getState()
        val networkAvailable = networkRepository.isNetworkAvailable()
        if (!networkAvailable) return CallAvailability.NoConnection
        return if (serviceStateConnected == 0) CallAvailability.NotRegistered else CallAvailability.Available
    }

    override fun getContact(uri: Uri): Single<Contact> {
        return contactRepository.getContactByUri(uri)
    }

    override fun updateAvatar(avatarPath: String): Completable {
        return userAvatarRepository.uploadAvatar(avatarPath)
            .andThen(contactRepository.updateCurrentUserAvatar("file://$avatarPath"))
    }

    override fun isHuntGroupEnabled() =
        featuresRepository.fetchFeatureStatus(FEATURE_HUNT_GROUP).toSingleDeferred()

    override fun getUserAvatar(): Single<*> = userAvatarRepository.getAvatar()

    override fun getContactById(id: Int): Single<*> = contactRepository.getContactAt(id)

    override fun deleteCallLogRecord(record: CallLogRecord): Completable {
        return callHistoryRepository.deleteCallRecord(record)
    }

    override fun reportSpam(record: CallLogRecord): Completable =
        callHistoryRepository.reportSpamCall(record).subscribeOn(Rx3Schedulers.ioScheduler())

    /** An avatar can only be uploaded over the network; without one this fails before the picker opens. */
    override fun prepareAvatarUpload(): Completable = Completable.fromAction {
        // Inside fromAction the IllegalStateException from check reaches the subscriber as onError
        // instead of being thrown to the caller.
        check(networkRepository.isNetworkAvailable()) { "No network to upload the avatar" }
    }

    /**
     * Emits Triple(contact, presence, isBlocked) and falls back to a null contact and null
     * presence when the lookup or the presence stream fails.
     */
    @Suppress("CheckResult")
    override fun getContactAndPresenceByPhone(phoneNumber: String) =
        PhoneSearchParams.ByNumberOrExtension(phoneNumber, phoneParser).let { searchParams ->
            sharedContactUpdates
                .mergeWith(contactRepository.getContactByPhone(searchParams).toObservable())
                .distinctUntilChanged()
                .flatMap { contact ->
                    // observe presence
                    observeOptionalPresence(contact).map { presence ->
                        Pair<Contact?, Presence?>(contact, presence.orElse(null))
                    }
                }
                .onErrorResumeNext {
                    // on error, go on without contact and presence
                    Observable.just(Pair<Contact?, Presence?>(null, null))
                }
                .flatMap { (contact, presence) ->
                    val phoneNumberObservable = getPhoneIsBlocked(phoneNumber).toObservable()
                        .concatWith(blockedNumberRepository.observeBlockedNumber(phoneNumber).map { true })
                    // Numbers are compared without a leading plus, so +4912 and 4912 match.
                    val unblockNumberObservable = unblockedNumbers.filter { blockedNumber ->
                        PhoneUtils.removePlus(blockedNumber.phoneNumber) == PhoneUtils.removePlus(phoneNumber)
                    }.subscribeOn(Rx3Schedulers.ioScheduler())

                    // Blocked and unblocked events interleave, so the latest emission gives the
                    // current state.
                    Observable.merge(
                        phoneNumberObservable,
                        unblockNumberObservable.map { false }
                    ).subscribeOn(Rx3Schedulers.ioScheduler())
                        .map { isBlocked -> Triple(contact, presence, isBlocked) }
                }
        }

    override fun createSmsJid(phoneNumber: String): Single<String> {
        return createSmsJidUseCase(phoneNumber)
    }

    override fun switchFavorite(uri: Uri): Single<Contact> {
        // Reads the contact, writes the negated favorite flag together with the current account
        // info, and then reloads so the result shows the new flag.
        return contactRepository.getContactByUri(uri).flatMapCompletable { contact ->
            val accountInfo = accountInfoRepository.getAccountInfo()
            contactRepository.updateFavorite(
                uri,
                !contact.isFavorite, accountInfo
            )
        }.andThen(contactRepository.getContactByUri(uri))
    }

    /**
     * Any value returned by isNumberBlocked counts as blocked; Room's EmptyResultSetException
     * means no matching row and maps to false, while other errors pass through.
     */
    override fun getPhoneIsBlocked(phoneNumber: String): Single<Boolean> {
        return blockedNumberRepository.isNumberBlocked(phoneNumber)
            .map { true }
            .onErrorResumeNext { throwable ->
                if (throwable is EmptyResultSetException) return@onErrorResumeNext Single.just(false)
                Single.error<Boolean>(throwable)
            }
            .subscribeOn(Rx3Schedulers.ioScheduler())
    }

    override fun observeContacts(): Observable<*> = contactRepository.observeUserProfileUpdates()

    /**
     * Contacts that are not from Active Directory get one empty Optional and the stream completes.
     */
    private fun observeOptionalPresence(contact: Contact): Observable<Optional<Presence>> {
        return if (contact.isActiveDirectoryContact()) {
            val jid = (contact as ActiveDirectoryContact).jid
            // For the current user, isGeneric is true and only the plain presence stream is used;
            // for others the result of requestForPresenceDurationUseCase is merged in.
            val isGeneric = contact.isCurrentUser(contactRepository.getCurrentUserDelegate().jid)
            val presenceObservable = observePresenceUseCase.execute(jid, isGeneric)

            (if (isGeneric) presenceObservable
            else Observable.merge(
                presenceObservable,
                requestForPresenceDurationUseCase(jid).toObservable()
            )).map { presence -> Optional.of(presence) }
        } else Observable.just(Optional.empty())
    }

    companion object {
        /**
         * Feature key checked by isHuntGroupEnabled.
         */
        private const val FEATURE_HUNT_GROUP = "features.callHistory.huntGroupForAndroid"
    }
}
