/*
 * Coordinates chat and channel management for the messaging domain: it loads a chat with its
 * resolved contacts, creates channels, adds and removes members, follows affiliation and subject
 * updates, and stages provisional contacts before they join a channel. Almost every method only
 * builds an RxJava chain from repository and use-case calls. getChat, getChannel and
 * getChatWithParticipantJidsServer share one rule for group MMS chats: the participant list comes
 * from the group JID found among the participants, and the chat's own list is used if that lookup
 * fails. Member changes go through addMembersToChannel or removeParticipants and end by reloading
 * the chat with getChat. State shared between calls lives in manageChatRepository, such as the
 * last deleted participant and the staged contacts.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.observable.ObservableDoOnEach

import net.evvotec.sip.domain.extensions.getJid
import net.evvotec.sip.domain.interactors.call.IConnectionStateService
import net.evvotec.sip.domain.model.call.CallAvailability
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactsFilterFactory
import net.evvotec.sip.domain.model.messaging.Affiliation
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.domain.model.messaging.ConnectionStatus
import net.evvotec.sip.domain.model.messaging.MessageSubjectUpdate
import net.evvotec.sip.domain.model.messaging.exceptions.ChatParticipantsOperationException
import net.evvotec.sip.domain.model.messaging.exceptions.NotParticipantException
import net.evvotec.sip.domain.repository.configuration.ICountryCodeRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.domain.repository.messaging.IChatMuteStatusRepository
import net.evvotec.sip.domain.repository.messaging.IChatPinStatusRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IManageChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.AddContactsAndRestrictionsToChatUseCase
import net.evvotec.sip.domain.usecase.GetOrCreateChatUseCase
import net.evvotec.sip.domain.usecase.GetSingleContactByJidUseCase
import net.evvotec.sip.domain.usecase.IsSmsEnabledUseCase
import net.evvotec.sip.domain.usecase.ObserveCompanySmsGroupRemovedUseCase
import net.evvotec.sip.domain.usecase.ObserveCompanySmsGroupUpdatedUseCase
import net.evvotec.sip.domain.usecase.ProcessChatDeletedEventUseCase
import net.evvotec.sip.domain.usecase.RequestAndSaveChannelUseCase
import net.evvotec.sip.domain.usecase.RequestAndSaveCompanySmsGroupUseCase
import net.evvotec.sip.domain.usecase.SetMuteChatUseCase
import net.evvotec.sip.utils.extensions.deferCompletable
import net.evvotec.sip.utils.extensions.toObservable
import net.evvotec.sip.utils.extensions.toSingleDeferred
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.LoggerFactory

internal class ManageChatInteractor(
    private val messagingRepository: IMessagingRepository,
    val chatRepository: IChatRepository,
    private val manageChatRepository: IManageChatRepository,
    private val contactRepository: IContactRepository,
    private val appConfigRepository: IAppConfigRepository,
    private val chatMuteStatusRepository: IChatMuteStatusRepository,
    private val filterFactory: ContactsFilterFactory,
    private val getOrCreateChatUseCase: GetOrCreateChatUseCase,
    private val addContactsAndRestrictionsToChatUseCase: AddContactsAndRestrictionsToChatUseCase,
    private val chatPinStatusRepository: IChatPinStatusRepository,
    private val isSmsEnabledUseCase: IsSmsEnabledUseCase,
    private val getSingleContactByJidUseCase: GetSingleContactByJidUseCase,
    private val requestAndSaveCompanySmsGroupUseCase: RequestAndSaveCompanySmsGroupUseCase,
    private val requestAndSaveChannelUseCase: RequestAndSaveChannelUseCase,
    private val observeCompanySmsGroupRemovedUseCase: ObserveCompanySmsGroupRemovedUseCase,
    private val setMuteChatUseCase: SetMuteChatUseCase,
    private val countryCodeRepository: ICountryCodeRepository,
    private val observeCompanySmsGroupUpdatedUseCase: ObserveCompanySmsGroupUpdatedUseCase,
    private val networkRepository: INetworkRepository,
    private val connectionStateService: IConnectionStateService,
    private val processChatDeletedEventUseCase: ProcessChatDeletedEventUseCase,
) : IManageChatInteractor {

    /**
     * Used for the debug trace at the start of the load methods and to log server and local errors
     * during membership changes.
     */
    private val logger = LoggerFactory.logger(AppSoftwareLevel.Domain, AppFeature.User.Messaging)

    /**
     * Reads the JID that removeParticipants stored and adds it back through addMembersToChannel.
     * The stored JID is cleared only in doOnSuccess, so a failed re-add leaves it in place for
     * another attempt.
     */
    override fun restoreDeletedParticipant(chatJid: String) =
        manageChatRepository.getLastDeletedParticipantJid()
            .toSingleDeferred().flatMap {
                addMembersToChannel(chatJid, listOf(it)).doOnSuccess {
                    manageChatRepository.setLastDeletedParticipantJid(null)
                }
            }

    /**
     * Loads or creates the local chat, resolves its participant JIDs, then builds the
     * ChatWithContact through the use case. Example: a group MMS chat with participants [a, b, g]
     * where getGroupJid picks g gets g's participants; if that lookup fails, it keeps [a, b, g].
     * subscribeOn puts the subscription to the load and the lookup on the io scheduler.
     */
    override fun getChat(chatJid: String): Single<ChatWithContact> {
        logger.d("[ManageChatInteractor.getChat]")
        return getOrCreateChatUseCase.execute(chatJid).flatMap { chat ->
            val participants = chat.participants
            if (chat.isGroupMms()) {
                // A group chat takes its participants from the company SMS group, falling back to its own ones
                val companySmsGroup = JidUtils.getGroupJid(participants)?.let { chatRepository.getChatTitle(it) }
                    ?: throw NoSuchElementException("A group jid is not found in the participants collection")
                // The explicit Pair type argument lets the fallback item passed to
                // onErrorReturnItem match the mapped type.
                companySmsGroup.map<Pair<Chat, Collection<String>>> { chat to it.participants }
                    .onErrorReturnItem(chat to participants)
            } else {
                Single.just<Pair<Chat, Collection<String>>>(chat to participants)
            }
        }.subscribeOn(Rx3Schedulers.ioScheduler())
            .flatMap {
                addContactsAndRestrictionsToChatUseCase.execute(it.first, it.second)
            }
    }

    /**
     * Merges two streams of contact lists for one chat. The first reacts to live affiliation
     * changes. The second refetches the channel from the server on each CONNECTED state. merge
     * passes on the first error from either stream, which ends the whole Observable.
     */
    override fun getParticipationObservable(chatJid: String): Observable<List<Contact>> {
        val participationStatusObservable = messagingRepository.observeAffiliationUpdates()
            .filter { affiliationUpdate ->
                JidUtils.isSameJid(chatJid, affiliationUpdate.chatJid) && affiliationUpdate.participantJid != null
            }.concatMap { affiliationUpdate ->
                when (affiliationUpdate.affiliation) {
                    // NONE means the participant left or was removed, so the participant is
                    // deleted locally. Every other affiliation is treated as membership and added.
                    // concatMap handles updates one at a time in arrival order, so a remove
                    // followed by an add is not reordered.
                    Affiliation.NONE -> {
                        chatRepository.removeMember(chatJid, affiliationUpdate.participantJid)
                    }

                    else -> {
                        chatRepository.addMember(chatJid, affiliationUpdate.participantJid)
                    }
                }.andThen(
                    getChat(chatJid)
                ).map { it.contacts }.toObservable()
            }

        val participantsConfigurationObservable = messagingRepository.observeConnectionState()
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .filter { it.status == ConnectionStatus.Status.CONNECTED }
            .flatMapSingle {
                // Only the participant JIDs are used here, so the chat from the pair is ignored.
                getChatWithParticipantJidsServer(chatJid)
                    .flatMap { (_, participantIds) ->
                        contactRepository.getContactByJids(participantIds)
                    }
                    .subscribeOn(Rx3Schedulers.ioScheduler())
                    .onErrorResumeNext {
                        // When the user is no longer a participant, an empty list is emitted so
                        // the merged stream stays alive. Any other error is passed on and
                        // terminates it.
                        if (it is NotParticipantException) {
                            Single.just(emptyList())
                        } else {
                            Single.error(it)
                        }
                    }
            }

        return Observable.merge(
            participationStatusObservable,
            participantsConfigurationObservable
        )
    }

    override fun createChannel(
        name: String, description: String, isPublic: Boolean, contacts: Collection<Contact>
    ): Single<String> {
        // Contacts without a JID are dropped. fromCallable delays the mapping until subscription.
        // The channel is created on the server first, then stored locally with PUBLIC or PRIVATE
        // mode taken from isPublic. The server JID is emitted only after the local write
        // completes.
        return Single.fromCallable { contacts.mapNotNull { it.getJid() } }
            .flatMap { participants ->
                messagingRepository.createGroupChat(
                    participants, isPublic, name, description
                ).flatMap { chatJid ->
                    chatRepository.createOrUpdateGroupChat(
                        true,
                        chatJid,
                        name,
                        description,
                        participants,
                        if (isPublic) ChatMode.PUBLIC else ChatMode.PRIVATE
                    ).toSingleDefault(chatJid)
                }
            }
    }

    /**
     * switchMap drops the contact query for the previous search text when new text arrives, so
     * only results for the latest text reach the caller.
     */
    override fun listenSearchField(
        doOnEachObservable: Observable<String>,
        channelMode: Boolean
    ) = doOnEachObservable
        .switchMap { searchString ->
            contactRepository
                .getCurrentUserDelegate().getCurrentUserIdentity()
                .flatMapPublisher { currentUserIdentity ->
                    contactRepository.observeContacts(
                        if (channelMode) {
                            // Channel editing uses its own filter. Other screens use the general
                            // composite filter with the same identity and search text.
                            filterFactory.compositeFilterForChannelEdit(currentUserIdentity, searchString)
                        } else {
                            filterFactory.compositeFilter(currentUserIdentity, searchString)
                        }
                    )
                }.map { it.toList() }.toObservable()
        }

    override fun observeSmsGroupRemoved(participantJid: String) =
        observeCompanySmsGroupRemovedUseCase.observe(participantJid)

    /**
     * On every CONNECTED state it refetches the channel and emits true if the current user's JID
     * is among the participants or the chat is visible. Example: participants [a, b], current user
     * c and a chat that is not visible give false. NotParticipantException also maps to false,
     * while other errors end the stream.
     */
    override fun checkParticipationOnConnection(
        channelJid: String,
    ): Observable<Boolean> {
        return messagingRepository.observeConnectionState()
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .filter { it.status == ConnectionStatus.Status.CONNECTED }
            .flatMapSingle {
                getChatWithParticipantJidsServer(channelJid).map { (chat, participants) ->
                    participants.contains(getCurrentUserJid()) || chat.isVisible
                }.onErrorResumeNext { throwable: Throwable ->
                    if (throwable is NotParticipantException) {
                        Single.just(false)
                    } else {
                        Single.error(throwable)
                    }
                }
            }
    }

    /**
     * Emits up to two values: first one built from the locally loaded chat, then one built from
     * the server copy. concatWith subscribes to the server request only after the local Single
     * succeeds, so a local failure means no server request is made.
     */
    override fun getChannel(chatJid: String): Flowable<ChatWithContact> {
        logger.d("[ManageChatInteractor.getChannel]")
        return getOrCreateChatUseCase.execute(chatJid).flatMap { chat ->
            val participants = chat.participants
            if (chat.isGroupMms()) {
                // A group chat takes its participants from the company SMS group, falling back to its own ones
                val companySmsGroup = JidUtils.getGroupJid(participants)?.let { chatRepository.getChatTitle(it) }
                    ?: throw NoSuchElementException("A group jid is not found in the participants collection")
                companySmsGroup.map<Pair<Chat, Collection<String>>> { chat to it.participants }
                    .onErrorReturnItem(chat to participants)
            } else {
                Single.just<Pair<Chat, Collection<String>>>(chat to participants)
            }
        }.subscribeOn(Rx3Schedulers.ioScheduler())
            .concatWith(getChatWithParticipantJidsServer(chatJid))
            .flatMapSingle {
                addContactsAndRestrictionsToChatUseCase.execute(it.first, it.second)
            }
    }

    override fun getContactsByJidList(contactsJids: ArrayList<String>) =
        contactRepository.getContactBySmsJids(contactsJids)

    override fun setMuteChat(jid: String, mute: Boolean): Completable =
        setMuteChatUseCase.execute(listOf(jid), mute)

    /**
     * Not part of the interface; restoreDeletedParticipant and addProvisionalContactsToChat reach
     * members through it. toHashSet collapses duplicate JIDs before the server call. Errors are
     * logged and still propagated. The server's messagesExist flag, this interactor and the JIDs
     * go to ChannelContactsTransformer, and the result is the chat reloaded by getChat.
     */
    fun addMembersToChannel(channelJid: String, includedJids: List<String>) =
        messagingRepository.addRoomMembers(channelJid, includedJids.toHashSet()).doOnError {
            logger.e(it, null)
        }.flatMap { messagesExist ->
            Completable.complete()
                .compose(ChannelContactsTransformer(messagesExist, this, channelJid, includedJids))
                .andThen(getChat(channelJid))
        }

    /**
     * The server-side counterpart of the local load in getChat. It requests and saves the channel,
     * waits for its mute status fetch and then keeps the chat itself. It then applies the same
     * group MMS rule, but requests the company SMS group from the server instead of reading it
     * locally.
     */
    private fun getChatWithParticipantJidsServer(
        channelJid: String
    ): Single<Pair<Chat, Collection<String>>> {
        return requestAndSaveChannelUseCase.execute(channelJid).flatMap<Chat> { chat ->
            chatMuteStatusRepository.fetchMuteStatus(chat.jid).map { chat }.toSingleDeferred()
        }.flatMap { chat ->
            val participants = chat.participants
            if (chat.isGroupMms()) {
                // A group chat takes its participants from the company SMS group, falling back to its own ones
                val companySmsGroup = JidUtils.getGroupJid(participants)
                    ?.let { requestAndSaveCompanySmsGroupUseCase.execute(it) }
                    ?: throw NoSuchElementException("A group jid is not found in the participants collection")
                companySmsGroup.map<Pair<Chat, Collection<String>>> { chat to it.participants }
                    .onErrorReturnItem(chat to participants)
            } else {
                Single.just<Pair<Chat, Collection<String>>>(chat to participants)
            }
        }
    }

    override fun getContactByJid(jid: String) =
        getSingleContactByJidUseCase.execute(jid)

    /**
     * Called per event by the filters in checkParticipationOnConnection and
     * waitForUserRemovedEvent.
     */
    override fun getCurrentUserJid() = contactRepository.getCurrentUserDelegate().getCurrentUserJid()

    override fun getCountryCode() = countryCodeRepository.getCountryCode()

    /**
     * The provisional methods below adapt manageChatRepository calls to Rx types.
     * getProvisionalContacts feeds addProvisionalContactsToChat and
     * changeContactProvisioningState.
     */
    override fun clearProvisionalContacts() = manageChatRepository.clearProvisionalContacts().deferCompletable()

    override fun isSmsEnabled() = isSmsEnabledUseCase.invoke()

    override fun getProvisionalData() = manageChatRepository.getProvisionalData().toSingleDeferred()

    override fun clearProvisionalData() = manageChatRepository.clearProvisionalData().deferCompletable()

    override fun getProvisionalContacts() = manageChatRepository.getProvisionalContacts().toSingleDeferred()

    /**
     * Requests and saves the channel from the server, then has the use case build its contact
     * list.
     */
    override fun getChannelInfo(jid: String): Single<List<Contact>> {
        logger.d("[ManageChatInteractor.getChannelInfo]")
        return requestAndSaveChannelUseCase.execute(jid).flatMap {
            addContactsAndRestrictionsToChatUseCase.getInfo(it)
        }
    }

    override fun putProvisionalData(channelName: String, channelDescription: String, isPublic: Boolean) =
        manageChatRepository.putProvisionalData(channelName, channelDescription, isPublic).deferCompletable()

    /**
     * The server returns the updated chat. Its JID, name, description and mode are then written
     * locally, so the local copy follows the server's values rather than the arguments.
     */
    override fun updateChannelInfo(jid: String, parentChatJid: String?, searchText: String?) =
        messagingRepository.updateRoomMember(jid, parentChatJid, searchText)
            .flatMapCompletable { chat ->
                chatRepository.createChat(chat.jid, chat.name, chat.description, chat.mode)
            }

    override fun setActiveChat(chatJid: String) {
        manageChatRepository.setActiveChat(chatJid)
    }

    /**
     * The local deletion handling runs only after the server confirms leaving the room. The
     * server's result value is discarded.
     */
    override fun deleteChat(jid: String) =
        messagingRepository.leaveRoom(jid).ignoreElement()
            .andThen(processChatDeletedEventUseCase.execute(jid))

    override fun setDefaultChat(chatJid: String) {
        manageChatRepository.setDefaultChat(chatJid)
    }

    /**
     * Network availability is checked first, so a device that is offline with state 0 reports
     * NoConnection rather than NotRegistered. Any non-zero state with a network counts as
     * Available.
     */
    override fun getCallAvailability(): CallAvailability {
        val connectionState = connectionStateService.getState()
        return when {
            !networkRepository.isNetworkAvailable() -> {
                CallAvailability.NoConnection
            }

            // state 0 means the service is not registered
            connectionState == 0 -> {
                CallAvailability.NotRegistered
            }

            else -> {
                CallAvailability.Available
            }
        }
    }

    override fun getContacts(contactJids: Collection<String>): Single<List<Contact>> =
        contactRepository.getContactByJids(contactJids)

    /**
     * Collects the JIDs of the staged contacts and skips those without one. Example: three staged
     * contacts where one has no JID send two JIDs. The staged list is not cleared here;
     * clearProvisionalContacts does that.
     */
    override fun addProvisionalContactsToChat(chatJid: String) =
        manageChatRepository.getProvisionalContacts().toSingleDeferred().map { contacts ->
            ArrayList<String>().apply {
                contacts.forEach { contact ->
                    contact.getJid()?.let { add(it) }
                }
            }
        }.flatMap {
            addMembersToChannel(chatJid, it)
        }

    override fun getOrCreateChat(channelJid: String): Single<Chat> = getOrCreateChatUseCase.execute(channelJid)

    /**
     * Each matching subject update is applied to the local store before it is emitted, so
     * subscribers see it only after storage succeeds. A failed write ends the stream.
     */
    override fun getSubjectChangeObservable(chatJid: String): Observable<MessageSubjectUpdate> =
        messagingRepository.observeSubjectUpdates()
            .filter { messageSubjectUpdate ->
                messageSubjectUpdate.chatJid == chatJid
            }
            .flatMapSingle { messageSubjectUpdate ->
                chatRepository.applySubjectUpdate(messageSubjectUpdate)
                    .andThen(Single.just(messageSubjectUpdate))
            }
            .subscribeOn(Rx3Schedulers.ioScheduler())

    /**
     * The filter ensures getValue below never throws. A value is emitted on every mute-status map
     * that contains the JID, even if its value did not change.
     */
    override fun getChatMuteStatusObservable(jid: String) =
        chatMuteStatusRepository.observeMuteStatuses().filter { jid in it }
            .map { it.getValue(jid) }

    /**
     * Emits the stored company SMS group for this chat, then every update from the use case. The
     * update stream is not filtered by chatJid here.
     */
    override fun observeCompanySmsGroup(chatJid: String) =
        Observable.merge(
            chatRepository.getChatTitle(chatJid).toObservable(),
            observeCompanySmsGroupUpdatedUseCase().toObservable()
        )

    override fun observeSmsGroupRemovedForChat(chatJid: String) =
        observeCompanySmsGroupRemovedUseCase.execute(chatJid)

    /**
     * The server removes the members. If it reports messagesExist, each member is removed locally
     * in parallel; otherwise the chain fails with ChatParticipantsOperationException. The last tag
     * is then saved for restoreDeletedParticipant; for example, tags [a, b, c] store c.
     * selectedTags must be non-empty, because the last index is read while the chain is assembled.
     */
    override fun removeParticipants(channelJid: String, selectedTags: Array<String>): Single<ChatWithContact> =
        messagingRepository.removeRoomMembers(channelJid, selectedTags.toHashSet()).doOnError {
            logger.e(it, null)
        }.flatMapCompletable { messagesExist ->
            if (messagesExist) {
                Completable.merge(
                    selectedTags.map { jid ->
                        chatRepository.removeMember(channelJid, jid)
                    }
                ).doOnError {
                    logger.e(it, null)
                }
            } else {
                Completable.error(ChatParticipantsOperationException())
            }
        }.andThen(
            manageChatRepository.setLastDeletedParticipantJid(selectedTags[selectedTags.lastIndex])
                .deferCompletable()
        ).andThen(getChat(channelJid))

    /**
     * Emits the current user's JID each time an affiliation update sets that user to NONE in this
     * chat, so callers can react to being removed.
     */
    override fun waitForUserRemovedEvent(chatJid: String): Observable<String> {
        return messagingRepository.observeAffiliationUpdates()
            .filter { affiliationUpdate ->
                JidUtils.isSameJid(chatJid, affiliationUpdate.chatJid)
                        && affiliationUpdate.affiliation == Affiliation.NONE
                        && affiliationUpdate.participantJid != null
                        && affiliationUpdate.participantJid == getCurrentUserJid()
            }
            .map { affiliationUpdate ->
                affiliationUpdate.participantJid!!
            }
    }

    /**
     * Looks the contact up by JID and stages it; a failed lookup stages nothing.
     */
    override fun addContactToProvisioning(contactJid: String) =
        getContactByJid(contactJid).flatMapCompletable {
            manageChatRepository.addProvisionalContact(it).deferCompletable()
        }

    /**
     * Toggles one contact between staged and not staged and emits the contact together with its
     * new state. Example: with 4999 contacts staged, adding a new one fails with a count of 5000,
     * while with 4998 staged it is added. Removing is always allowed. The contact lookup runs in
     * both directions because the result pair needs it.
     */
    override fun changeContactProvisioningState(contactJid: String) =
        manageChatRepository.getProvisionalContacts()
            .toSingleDeferred()
            .flatMap { contacts ->
                val isContactProvisioned = contacts.any { contact ->
                    JidUtils.isSameJid(contact.getJid(), contactJid)
                }

                // A channel holds at most 5000 participants
                if (!isContactProvisioned && contacts.size >= 4999) {
                    Single.error(TooManyChannelParticipantsException(5000))
                } else {
                    Single.just(isContactProvisioned)
                }
            }
            .flatMap { isContactProvisioned ->
                getSingleContactByJidUseCase.execute(contactJid).flatMap { contact ->
                    if (isContactProvisioned) {
                        manageChatRepository.removeManagedChat(contactJid)
                    } else {
                        manageChatRepository.addProvisionalContact(contact)
                    }.toSingleDefault(contact to !isContactProvisioned).toSingleDeferred()
                }
            }

    /**
     * Carries the participant limit that was reached. It extends Throwable directly, so handlers
     * that catch only Exception do not catch it.
     */
    class TooManyChannelParticipantsException(val participantCount: Int) : Throwable()
}
