/*
 * Runs a debounced search over the user's chats, public channels and contacts, and sends each kind
 * of result to its own processor taken from the provider. Queries go through search into
 * queryProcessor. The Completable from observeSearchResult debounces them, and for each query that
 * is long enough it cancels earlier work, starts analytics traces and subscribes three requests
 * whose disposables share compositeDisposable. The latest results are kept in volatile fields,
 * which local requests fall back to on error. searchImmediatelyAndSilently reruns all three
 * requests at once, but only after every request of the last debounced search has reported.
 */
package net.evvotec.sip.domain.interactors.messaging.search

import com.daldevo.uanalytics.ParamValues
import com.daldevo.uanalytics.performance.SimpleTrace
import com.daldevo.uanalytics.performance.Traces
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import net.evvotec.sip.domain.analytics.SearchOverChannelsAnalyticsHelper
import net.evvotec.sip.domain.content.ChannelsRequestResult
import net.evvotec.sip.domain.content.ChatsRequestResult
import net.evvotec.sip.domain.content.ContactsRequestResult
import net.evvotec.sip.domain.content.ContentRequestProcessorProvider
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactMatchSearchPatternFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactsFilterFactory
import net.evvotec.sip.domain.model.contact.newcontact.filters.FieldsSearchStringMatcher
import net.evvotec.sip.domain.model.contact.newcontact.sortContacts
import net.evvotec.sip.domain.model.content.ContentRequestProgress
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.search.FoundPublicChannel
import net.evvotec.sip.domain.repository.configuration.IConfigurationRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCache
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCacheProvider
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.AddContactsToEmptyNameChatUseCase
import net.evvotec.sip.domain.usecase.GetChatMessageDraftUseCase
import net.evvotec.sip.ui.component.adapters.subscribers.FoundChannelsSubscriber
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppLoggerFactory
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger

/**
 * Implements ISearchOverChannelsInteractor. The provider is used only during construction, to take
 * its three processors. Nothing is searched until the Completable from observeSearchResult is
 * subscribed.
 */
class SearchOverChannelsInteractor(
    private val searchOverChannelsAnalyticsHelper: SearchOverChannelsAnalyticsHelper,
    provider: ContentRequestProcessorProvider,
    private val contactsFilterFactory: ContactsFilterFactory,
    private val configurationRepository: IConfigurationRepository,
    private val contactRepository: IContactRepository,
    private val contactsCacheProvider: IContactsCacheProvider,
    private val appConfigRepository: IAppConfigRepository,
    private val chatRepository: IChatRepository,
    private val messagingRepository: IMessagingRepository,
    private val addContactsToEmptyNameChatUseCase: AddContactsToEmptyNameChatUseCase,
    private val getChatMessageDraftUseCase: GetChatMessageDraftUseCase,
    private val foundChannelsSubscriber: FoundChannelsSubscriber
) : ISearchOverChannelsInteractor {
    /**
     * Each processor receives progress states and results for one kind of content. search, the
     * debounced pipeline, searchImmediatelyAndSilently and stopSearch all write to them.
     */
    private val channelsProcessor = provider.channelsProcessor
    private val chatsProcessor = provider.chatsProcessor
    private val contactsProcessor = provider.contactsProcessor
    /**
     * A PublishSubject does not replay, so queries sent before the debounced pipeline is
     * subscribed are dropped.
     */
    private val queryProcessor = PublishSubject.create<String>()

    private val logger: ILogger by AppLoggerFactory(
        this,
        AppSoftwareLevel.Domain,
        AppFeature.User.Messaging.Search
    )

    /**
     * Holds the subscriptions of the current search. It is cleared by stopSearch and before each
     * new debounced search, so results of an older query stop arriving.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * This counts the requests still outstanding from the last debounced search. It is set to 3 at
     * start and lowered once per request by its first result or error. searchImmediatelyAndSilently
     * runs only while it is 0.
     */
    @Volatile
    private var pendingRequests = 0
    /**
     * These fields hold the latest results per kind and are written by the request subscribers.
     * onErrorReturnLast reads them as fallbacks when a request is built.
     */
    @Volatile
    private var channels = emptyList<FoundPublicChannel>()
    @Volatile
    private var recentChats = emptyList<Chat>()
    @Volatile
    private var oldChats = emptyList<Chat>()
    @Volatile
    private var contacts = emptyList<Contact>()

    /**
     * Synchronized because the three request subscribers can run on different threads, and -- on a
     * volatile field is a read followed by a write, not one atomic step.
     */
    private fun decrementPendingRequests() {
        synchronized(this) { pendingRequests-- }
    }

    /**
     * A blank query such as "   " skips the debounce: all three processors get EMPTY results and
     * the work in flight is cancelled at once. Any other query waits in queryProcessor.
     */
    override fun search(query: String) {
        if (query.isBlank()) {
            chatsProcessor.onResult(ChatsRequestResult.EMPTY)
            channelsProcessor.onResult(ChannelsRequestResult.EMPTY)
            contactsProcessor.onResult(ContactsRequestResult.EMPTY)
            stopSearch()
        } else {
            queryProcessor.onNext(query)
        }
    }

    /**
     * Each incoming query first marks processing as true, then debounce passes on only a query
     * that no newer one follows within the configured delay. With 300 ms, typing "a", "ab", "abc"
     * 100 ms apart emits only "abc", 300 ms after the last key. The delay is read once, when this
     * field is initialised. The Completable ends only if queryProcessor terminates.
     */
    private val queryCompletable: Completable = Completable.fromObservable(
        queryProcessor
            .observeOn(Rx3Schedulers.ioScheduler())
            .doOnNext { foundChannelsSubscriber.isProcessingSubject.onNext(true) }
            .debounce(appConfigRepository.getChannelSearchDebounceMillis(), TimeUnit.MILLISECONDS, Schedulers.computation())
            .doOnNext { query ->
                if (query.length >= appConfigRepository.getMinSearchQueryLength()) {
                    // Example: with a minimum length of 3, "ab" falls to the else branch below,
                    // while "abc" starts a search.
                    logger.d("[SearchOverChannelsInteractor.startSearch]")
                    // stopSearch cancels the previous search and resets all progress to NotStarted
                    // before the new requests emit Started.
                    stopSearch()
                    compositeDisposable.clear()
                    // One count for each of the channels, chats and contacts requests. Each
                    // request lowers it once.
                    pendingRequests = 3
                    searchOverChannelsAnalyticsHelper.reset()
                    // A fresh trace object of five running traces replaces the previous one. All
                    // five share one trace name and differ only by source section and query
                    // length.
                    searchOverChannelsAnalyticsHelper.trace =
                        SearchOverChannelsAnalyticsHelper.SearchOverChannelsTrace(
                            searchOverChannelsAnalyticsHelper.analytics.startTrace(
                                SimpleTrace(
                                    name = Traces.UI_FROM_START_SEARCH_TO_SHOW_RESULTS.traceName,
                                    params = SearchOverChannelsAnalyticsHelper.buildSourceParams(
                                        ParamValues.TOP_CHANNELS_PEOPLE,
                                        query.length
                                    )
                                )
                            ),
                            searchOverChannelsAnalyticsHelper.analytics.startTrace(
                                SimpleTrace(
                                    name = Traces.UI_FROM_START_SEARCH_TO_SHOW_RESULTS.traceName,
                                    params = SearchOverChannelsAnalyticsHelper.buildSourceParams(
                                        ParamValues.TOP_CHANNELS_CHANNELS,
                                        query.length
                                    )
                                )
                            ),
                            searchOverChannelsAnalyticsHelper.analytics.startTrace(
                                SimpleTrace(
                                    name = Traces.UI_FROM_START_SEARCH_TO_SHOW_RESULTS.traceName,
                                    params = SearchOverChannelsAnalyticsHelper.buildSourceParams(
                                        ParamValues.PEOPLE,
                                        query.length
                                    )
                                )
                            ),
                            searchOverChannelsAnalyticsHelper.analytics.startTrace(
                                SimpleTrace(
                                    name = Traces.UI_FROM_START_SEARCH_TO_SHOW_RESULTS.traceName,
                                    params = SearchOverChannelsAnalyticsHelper.buildSourceParams(
                                        ParamValues.CHANNELS_RECENT,
                                        query.length
                                    )
                                )
                            ),
                            searchOverChannelsAnalyticsHelper.analytics.startTrace(
                                SimpleTrace(
                                    name = Traces.UI_FROM_START_SEARCH_TO_SHOW_RESULTS.traceName,
                                    params = SearchOverChannelsAnalyticsHelper.buildSourceParams(
                                        ParamValues.CHANNELS_PUBLIC,
                                        query.length
                                    )
                                )
                            )
                        )

                    // With local = false, onErrorReturnLast adds no fallback. onErrorReturn then
                    // turns a failure into an empty list, so the success branch runs and the
                    // section shows no channels. Because channelsRequest merges with a
                    // never-ending source, only disposal through compositeDisposable ends this
                    // subscription.
                    val channelsDisposable = channelsRequest(query, false)
                        .doOnSubscribe {
                            channelsProcessor.progress.onNext(ContentRequestProgress.Started)
                        }
                        .onErrorReturn { emptyList() }
                        .subscribeOn(Rx3Schedulers.ioScheduler())
                        .subscribe(
                            {
                                // The field is stored before the result is published, so a later
                                // local request falls back to this list.
                                channels = it
                                decrementPendingRequests()
                                channelsProcessor.onResult(
                                    ChannelsRequestResult(
                                        query = query,
                                        channels = channels
                                    )
                                )
                            },
                            {
                                logger.e(it, null)
                                decrementPendingRequests()
                                channelsProcessor.progress.onNext(ContentRequestProgress.Error(it))
                            }
                        )
                    compositeDisposable.add(channelsDisposable)

                    // Without onErrorReturn here, a failure reaches the error branch and shows
                    // Error progress for the chats section.
                    val chatsDisposable = chatsRequest(query, false)
                        .doOnSubscribe {
                            chatsProcessor.progress.onNext(ContentRequestProgress.Started)
                        }
                        .subscribe(
                            { (foundRecentChats, foundOldChats) ->
                                recentChats = foundRecentChats
                                oldChats = foundOldChats

                                // The pair is emitted only after both the recent and old lists
                                // have arrived.
                                decrementPendingRequests()
                                chatsProcessor.onResult(
                                    ChatsRequestResult(
                                        query = query,
                                        recentContent = foundRecentChats,
                                        oldContent = foundOldChats
                                    )
                                )
                            },
                            {
                                logger.e(it, null)
                                decrementPendingRequests()
                                chatsProcessor.progress.onNext(
                                    ContentRequestProgress.Error(it)
                                )
                            }
                        )
                    compositeDisposable.add(chatsDisposable)

                    // Local to this search. observeContacts can keep emitting as contacts change,
                    // so the flag makes only the first result or error count toward
                    // pendingRequests. Later emissions still update contacts and the processor.
                    var contactsCounted = false
                    val contactsDisposable = contactsRequest(query, false)
                        .doOnSubscribe {
                            contactsProcessor.progress.onNext(ContentRequestProgress.Started)
                        }
                        .subscribe(
                            {
                                contacts = it
                                if (!contactsCounted) {
                                    contactsCounted = true
                                    decrementPendingRequests()
                                }
                                contactsProcessor.onResult(ContactsRequestResult(query, it))
                            },
                            {
                                logger.e(it, null)
                                if (!contactsCounted) {
                                    contactsCounted = true
                                    decrementPendingRequests()
                                }
                                contactsProcessor.progress.onNext(ContentRequestProgress.Error(it))
                            }
                        )
                    compositeDisposable.add(contactsDisposable)
                } else {
                    // Queries shorter than getMinSearchQueryLength() cancel in-flight requests instead of
                    // searching.
                    stopSearch()
                }
            }
    )

    /**
     * The same Completable is returned on every call. Each subscription runs the whole pipeline,
     * including the debounce, separately.
     */
    override fun observeSearchResult(): Completable {
        return queryCompletable
    }

    override fun searchImmediatelyAndSilently(query: String) {
        logger.d("[SearchOverChannelsInteractor.searchImmediatelyAndSilently]")
        // Returns without doing anything while the last debounced search still waits for a first
        // result (for example, pendingRequests is 2), and for short queries. No Started progress
        // is sent on either path.
        if (query.length < appConfigRepository.getMinSearchQueryLength() || pendingRequests != 0) {
            return
        }
        // With local = true, each request falls back to the stored results of its kind if it
        // fails.
        val channelsQuery = channelsRequest(query, true)
        val recentAndOldChatsQuery = chatsRequest(query, true)
        val contactsQuery = contactsRequest(query, true)

        // combineLatest emits only once all three sources have emitted. Every later emission, for
        // example a contacts change, republishes all three results with the newest values.
        val disposable = Flowable.combineLatest(
            channelsQuery,
            recentAndOldChatsQuery,
            contactsQuery,
            Function3 { foundChannels: List<FoundPublicChannel>,
                        recentAndOldChats: Pair<List<Chat>, List<Chat>>,
                        foundContacts: List<Contact> ->
                Triple(foundChannels, recentAndOldChats, foundContacts)
            }
        )
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .subscribe(
                { triple ->
                    val foundChannels = triple.first
                    val recentAndOldChats = triple.second
                    val foundContacts = triple.third

                    channelsProcessor.onResult(
                        ChannelsRequestResult(query, foundChannels)
                    )
                    chatsProcessor.onResult(
                        ChatsRequestResult(
                            query = query,
                            recentAndOldChats.first,
                            recentAndOldChats.second
                        )
                    )
                    contactsProcessor.onResult(ContactsRequestResult(query, foundContacts))

                    // Stored after publishing, so the next local request falls back to these
                    // results.
                    channels = foundChannels
                    recentChats = recentAndOldChats.first
                    oldChats = recentAndOldChats.second
                    contacts = foundContacts
                },
                { error ->
                    logger.e(error, null)
                }
            )
        // Added to the shared composite, so the next debounced search or stopSearch cancels it
        // too.
        compositeDisposable.add(disposable)
    }

    /**
     * The search result goes through three steps. Participant jids are added to the contacts
     * cache, the cache is refreshed, and each channel is copied with additionalData holding its
     * participants' contacts from that cache. fromIterable followed by toList keeps the order the
     * repository returned.
     */
    private fun channelsRequest(query: String, local: Boolean): Flowable<List<FoundPublicChannel>> {
        val foundChannelsQuery = (messagingRepository.searchForChannels(query) as Single<List<FoundPublicChannel>>)
            .flatMap { foundChannels ->
                prepareContactsCacheForChannels(foundChannels).map {
                    Pair(foundChannels, it)
                }
            }.flatMap { (foundChannels, contactsCache) ->
                Flowable.fromIterable(foundChannels).map { foundChannel ->
                    foundChannel.copy(
                        additionalData = FoundPublicChannel.AdditionalData(
                            contactsCache.getContactsByIds(foundChannel.participantJids)
                        )
                    )
                }.toList()
            }.toFlowable()
        // Joined with a never-ending source, so the stream stays open after the result
        return Flowable.merge(foundChannelsQuery, Flowable.never())
            .onErrorReturnLast(channels, local)
    }

    /**
     * The jids are added before refreshCache so that the refresh covers them. The same cache
     * instance is returned once the refresh completes, and a refresh error fails the Single.
     */
    private fun prepareContactsCacheForChannels(
        foundChannels: Collection<FoundPublicChannel>
    ): Single<IContactsCache> = Single.fromCallable {
        contactsCacheProvider.getContactsCache().apply { foundChannels.forEach { addPersonJids(it.participantJids) } }
    }.flatMap { contactsCache ->
        contactsCache.refreshCache().toSingle<IContactsCache> { contactsCache }
    }

    /**
     * Works like prepareContactsCacheForChannels, but with the participants of chats.
     */
    private fun prepareContactsCacheForChats(chats: Collection<Chat>): Single<IContactsCache> =
        Single.fromCallable {
            contactsCacheProvider.getContactsCache().apply { chats.forEach { addPersonJids(it.participants) } }
        }.flatMap { contactsCache ->
            contactsCache.refreshCache().toSingle<IContactsCache> { contactsCache }
        }

    /**
     * Both read the stored chats with their last messages; local = false subscribes on the io
     * scheduler. Hidden chats are removed in both cases.
     */
    private fun chatsQuery(local: Boolean) = contactRepository.run {
        if (local) {
            chatRepository.loadChat(getCurrentUserDelegate().jid) as Single<List<Chat>>
        } else {
            (chatRepository
                .loadChat(getCurrentUserDelegate().jid) as Single<List<Chat>>)
                .subscribeOn(Rx3Schedulers.ioScheduler())
        }
    }.map { chats ->
        chats.filter { !it.isHidden }
    }

    /**
     * The fallback arguments are the field values at the time this method is called, not at the
     * time an error happens.
     */
    private fun chatsRequest(query: String, local: Boolean): Flowable<Pair<List<Chat>, List<Chat>>> {
        val recentDialogsQuery = chatsQuery(false)
            .searchForChats(query)
            .onErrorReturnLast(recentChats, local)

        val oldDialogsQuery = chatsQuery(true)
            .searchForChats(query)
            .onErrorReturnLast(oldChats, local)

        // Emits once both chat lists have been searched. A failure of either list without a
        // fallback fails the pair.
        return Flowable.combineLatest(
            recentDialogsQuery,
            Flowable.concat(Flowable.fromIterable(emptyList<List<Chat>>()), oldDialogsQuery)
        ) { recent, old ->
            Pair(recent, old)
        }
    }

    /**
     * Loads the chats, fills the contacts cache with their participants, and pairs each chat with
     * participant names. concatMapEager keeps only matching chats in source order. Each chat then
     * gets its draft, where a draft error keeps the chat unchanged, and passes through the
     * addContactsToEmptyNameChat use case. The results are collected into one list.
     */
    private fun Single<List<Chat>>.searchForChats(query: String): Flowable<List<Chat>> =
        flatMap { foundChats ->
            prepareContactsCacheForChats(foundChats).map {
                Pair(foundChats, it)
            }
        }.flatMapPublisher { (foundChats, contactsCache) ->
            toChatWithParticipantNames(foundChats, contactsCache)
                .concatMapEager(
                    { (chat, participantNames) ->
                        filterMatchedChats(chat, participantNames, query)
                    },
                    Flowable.bufferSize(),
                    Flowable.bufferSize()
                )
                .flatMapSingle { chat ->
                    getChatMessageDraftUseCase(chat.jid)
                        .map { chatMessageDraft ->
                            chat.apply {
                                // Sets the draft on the chat instance that was loaded, instead of
                                // on a copy.
                                draft = chatMessageDraft
                            }
                        }
                        .onErrorReturnItem(chat)
                }.flatMapSingle { chat ->
                    addContactsToEmptyNameChatUseCase(chat, contactsCache)
                }
                .toList()
                .toFlowable()
        }

    /**
     * Blank display names are dropped, so they can never match a query.
     */
    private fun toChatWithParticipantNames(
        chats: Collection<Chat>,
        contactsCache: IContactsCache
    ): Flowable<Pair<Chat, List<String>>> = Flowable.fromIterable(chats).map { chat ->
        val participantNames = contactsCache.getContactsByIds(chat.participants)
            .map { it.displayName }
            .filter { it.isNotBlank() }
        Pair(chat, participantNames)
    }

    private fun filterMatchedChats(
        chat: Chat,
        participantNames: Collection<String>,
        query: String
    ): Flowable<Chat> {
        // Example: the query "dev" matches the name "Android Dev", ignoring case. A null name or
        // description is skipped.
        val isMatchedByTitle = listOfNotNull(chat.name, chat.description).any {
            it.contains(query, ignoreCase = true)
        }

        // Lazy, so the participant scan and the SMS check run only when the earlier checks fail,
        // since || stops at the first true value.
        val hasMatchedParticipants by lazy {
            participantNames.any { it.contains(query, ignoreCase = true) }
        }

        // SMS chats also match by phone number, ignoring a leading plus in the query
        val isMatchedSmsChat by lazy {
            // Example: the query "+1555" is checked as "1555" against the jid. This comparison is
            // case-sensitive.
            chat.isSms() && chat.jid.contains(query.removePrefix(TextUtil.PLUS))
        }

        return if (isMatchedByTitle || hasMatchedParticipants || isMatchedSmsChat) {
            Flowable.just(chat)
        } else {
            Flowable.empty()
        }
    }

    /**
     * The contacts stream stays open and emits again when the matching contacts change. toList
     * makes a List so that distinctUntilChanged compares by equality and drops repeated identical
     * results.
     */
    private fun contactsRequest(query: String, local: Boolean): Flowable<List<Contact>> {
        return contactRepository
            .observeContacts(
                filter = ContactMatchSearchPatternFilter(
                    patternMatcher = FieldsSearchStringMatcher(query, true)
                )
            )
            .map { contacts ->
                contacts.toList()
            }
            .distinctUntilChanged()
            .map { foundContacts ->
                if (configurationRepository.isLoaded()) {
                    foundContacts.sortContacts()
                } else {
                    foundContacts.sortedBy {
                        it.displayName
                    }
                }
            }.onErrorReturnLast(contacts, local)
    }

    /**
     * Only when local is true and a fallback exists is an error logged and replaced by the
     * fallback list, after which the stream completes. Otherwise errors pass through unchanged.
     */
    private fun <T> Flowable<List<T>>.onErrorReturnLast(
        fallback: List<T>?,
        local: Boolean
    ): Flowable<List<T>> = if (local && fallback != null) {
        onErrorReturn {
            logger.e(it, null)
            fallback
        }
    } else {
        this
    }

    /**
     * Cancels every subscription and clears the processing flag. It sets all three sections to
     * NotStarted and does not touch the stored results.
     */
    private fun stopSearch() {
        logger.d("[SearchOverChannelsInteractor.stopSearch]")
        compositeDisposable.clear()
        foundChannelsSubscriber.isProcessingSubject.onNext(false)

        channelsProcessor.progress.onNext(ContentRequestProgress.NotStarted)
        chatsProcessor.progress.onNext(ContentRequestProgress.NotStarted)
        contactsProcessor.progress.onNext(ContentRequestProgress.NotStarted)
    }
}
