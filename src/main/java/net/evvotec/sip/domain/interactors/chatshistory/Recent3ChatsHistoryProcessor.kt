/*
 * Builds and runs the reactive pipeline that keeps the recent-chats state current and persists it.
 * init wires the local cache, chat events and several loads into one scan that folds them into a
 * ChatHistoryState. The loads are the refresh loads for regular, federated and business chats,
 * plus forward, reverse and on-demand loads, and each successful XMPP authentication restarts
 * them. Each folded state is joined with the latest message drafts, passed through
 * muteStatusProvider and pushed into chatsHistoryRequests, whose values chatsHistoryPersister
 * saves. loadedHistoryBoundaries records what the loads returned. shutdown disposes the two
 * subscriptions created by init and getAllChatMessageDrafts.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import android.os.Handler

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.rxjava3.internal.subscribers.LambdaSubscriber
import io.reactivex.rxjava3.processors.BehaviorProcessor
import io.reactivex.rxjava3.processors.PublishProcessor

import net.evvotec.sip.data.datasource.storages.preferences.IChatHistoryTimestampsPrefs
import net.evvotec.sip.domain.model.chatshistory.ChatHistoryState
import net.evvotec.sip.domain.model.chatshistory.ChatsHistory
import net.evvotec.sip.domain.model.chatshistory.LoadingState
import net.evvotec.sip.domain.model.chatshistory.ModificationSource
import net.evvotec.sip.domain.model.chatshistory.RecentChat
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatMessageDraft
import net.evvotec.sip.domain.model.messaging.RecentHistoryResult
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.GetAllChatMessageDraftsUseCase
import net.evvotec.sip.domain.usecase.ObserveXmppAuthenticationChangesUseCase
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

class Recent3ChatsHistoryProcessor(
    private val chatsHistoryRequests: BehaviorProcessor<ChatHistoryState>,
    val messagingRepository: IMessagingRepository,
    private val chatRepository: IChatRepository,
    private val contactRepository: IContactRepository,
    val muteStatusProvider: MuteStatusProvider,
    chatsMarkAsUnreadSignsProvider: ChatsMarkAsUnreadSignsProvider,
    private val chatEventsProcessor: IChatEventsProcessor,
    val chatsHistoryPersister: IChatsHistoryPersister,
    private val observeXmppAuthenticationChangesUseCase: ObserveXmppAuthenticationChangesUseCase,
    private val getAllChatMessageDraftsUseCase: GetAllChatMessageDraftsUseCase,
    chatHistoryTimestampsPrefs: IChatHistoryTimestampsPrefs
) : IChatsHistoryProcessor {

    /**
     * Holds the merged subscription made by init; it is disposed on re-init and on shutdown, so
     * only one pipeline runs at a time.
     */
    private var chatsHistoryObserver: CallbackCompletableObserver? = null

    /**
     * A behavior processor keeps the last refresh signal and replays it to each new subscriber, so
     * a refresh asked for before the pipeline subscribes still triggers the loads once it does.
     */
    private val refreshRequests = BehaviorProcessor.create<Unit>()
    /**
     * Older-history pages pushed here are recorded in loadedHistoryBoundaries and merged into the
     * state; a PublishProcessor drops pages sent while nothing subscribes.
     */
    private val reverseChatsRequests = PublishProcessor.create<ChatsHistory>()
    /**
     * Each emission is a batch of chat jids to load; applyChatEvent feeds it with jids that events
     * refer to but the state lacks.
     */
    private val byDemandChatsRequests = PublishProcessor.create<Collection<String>>()
    /**
     * regularMaxTimestamp from here is the starting point for forward loads.
     */
    internal val loadedHistoryBoundaries = LoadedHistoryBoundaries(chatHistoryTimestampsPrefs)

    val logger: ILogger by lazyLogger(AppSoftwareLevel.Domain, AppFeature.User.Messaging)

    private var chatMessageDraftsSubscriber: LambdaSubscriber<Collection<ChatMessageDraft>>? = null

    /**
     * Latest drafts, replayed to the combineLatest in init; until it holds a value, no chat state
     * is published.
     */
    private val chatMessageDrafts: BehaviorProcessor<Collection<ChatMessageDraft>> =
        BehaviorProcessor.create()

    /**
     * Set by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var handler: Handler

    override fun reset() { }

    override fun refreshChatsHistory() {
        logger.info("Recent3ChatsHistoryProcessor.refreshChatsHistory()")
        refreshRequests.onNext(Unit)
    }

    /**
     * The old pipeline is disposed before a new one is built, and the drafts load is restarted
     * before the new pipeline subscribes.
     */
    override fun init(handler: Handler) {
        this.handler = handler
        chatsHistoryObserver.disposeQuietly()
        getAllChatMessageDrafts()

        val chatMessageDraftsFlowable = chatMessageDrafts
            .observeOn(Rx3Schedulers.io())
            .doOnNext(ChatMessageDraftsLogger())

        // Emits an empty history first, so the scan has a value before the database answers, then
        // the stored chats. A query error is logged and rethrown, which ends the merged stream and
        // with it the whole observer.
        val queryCachedChatsHistory: Flowable<ChatsHistory> =
            (chatRepository.getChatMode(contactRepository.getCurrentUserDelegate().getCurrentUserJid()) as Single<List<Chat>>)
                .toFlowable()
                .map { chats -> ChatsHistory(chats.map { RecentChat(it, ModificationSource.NOT_MODIFIED) }) }
                .onErrorResumeNext { throwable ->
                    logger.error(throwable, "[queryCachedChatsHistory failed]", null)
                    Flowable.error<ChatsHistory>(throwable)
                }
                .startWithItem(ChatsHistory(emptyList()))

        val cachedChatsFlowable = queryCachedChatsHistory.distinctUntilChanged()
            .doOnNext {
                logger.verbose("[current cachedHistory:$it]", null)
            }
            .map {
                it.also {
                    markChatsNotModified(it)
                }
            }

        // replay(1).refCount() shares one upstream among the three refresh loads. When a
        // re-authentication drops them, the count reaches zero, and the next subscription gets the
        // stored signal again from refreshRequests, so every re-authentication repeats the last
        // refresh.
        val refreshChatsFlowable = refreshRequests.doOnNext {
            logger.info("[refreshRequests signaled]")
        }.observeOn(Rx3Schedulers.io())
            .replay(1)
            .refCount()

        // flatMap lets overlapping refreshes each deliver their own result; every result is
        // recorded as regular chats in loadedHistoryBoundaries.
        val initialRecentFlowable = refreshChatsFlowable.flatMap {
            (messagingRepository.fetchChatList() as Single<RecentHistoryResult>).toFlowable()
                .map { result -> ChatsHistory(result.chats.map { RecentChat(it, ModificationSource.NOT_MODIFIED) }) }
        }.doOnNext {
            logger.verbose("[recentFlowable: $it]", null)
        }.map {
            it.also {
                markChatsNotModified(it)
                loadedHistoryBoundaries.addRegularChats(it)
            }
        }

        // Loads the federated channel jids, then FederatedChannelJidsLoader turns them into a
        // stream of results; LATEST keeps only the newest result when downstream lags.
        val federatedRecentFlowable = refreshChatsFlowable.flatMap {
            messagingRepository.getFederatedChannelJids()
                .flatMapObservable(FederatedChannelJidsLoader(this)).toFlowable(BackpressureStrategy.LATEST)
                .map { result -> ChatsHistory(result.chats.map { RecentChat(it, ModificationSource.NOT_MODIFIED) }) }
        }.doOnNext {
            logger.verbose("[federatedRecentFlowable: $it]", null)
        }.map {
            it.also {
                markChatsNotModified(it)
                loadedHistoryBoundaries.addFederatedChats(it)
            }
        }
        // Business chats are loaded on each refresh and recorded under their own boundary.
        val businessRecentFlowable = refreshChatsFlowable.flatMap {
            messagingRepository.loadBusinessRecentChats().toFlowable()
                .map { result -> ChatsHistory(result.chats.map { RecentChat(it, ModificationSource.NOT_MODIFIED) }) }
        }.doOnNext {
            logger.verbose("[businessRecentFlowable: $it]", null)
        }.map {
            it.also {
                markChatsNotModified(it)
                loadedHistoryBoundaries.addBusinessChats(it)
            }
        }

        // fromCallable runs again on each subscription, so every re-authentication reads
        // regularMaxTimestamp as it stands at that moment.
        val forwardChatsFlowable = Flowable.fromCallable { contactRepository.getCurrentUserDelegate() }
            .switchMapSingle { currentContact ->
                // The server's changes since the newest regular chat loaded so far.
                (messagingRepository.getMessagesAfter(loadedHistoryBoundaries.regularMaxTimestamp) as Single<RecentHistoryResult>)
                    .map { result -> ChatsHistory(result.chats.map { RecentChat(it, ModificationSource.NOT_MODIFIED) }) }
            }
            .map {
                it.also {
                    loadedHistoryBoundaries.addRegularChats(it)
                }
            }
            .onErrorResumeNext {
                // A failure is logged and replaced by a stream that never emits, so the forward
                // load goes quiet without ending the merge around it.
                logger.error(it, "[forwardChatsFlowable failed]", null)
                Flowable.never<ChatsHistory>()
            }
            .startWithItem(ChatsHistory(emptyList()))
            .doOnNext {
                logger.verbose("[forwardChatsFlowable: $it]", null)
            }
            .map {
                it.also {
                    markChatsNotModified(it)
                }
            }

        val reverseChatsFlowable = reverseChatsRequests
            .observeOn(Rx3Schedulers.io())
            .flatMap {
                // Records each page as regular chats before passing it on unchanged.
                loadedHistoryBoundaries.addRegularChats(it)
                Flowable.just(it)
            }
            .doOnNext {
                logger.verbose("[reverseChatsFlowable: $it]", null)
            }
            .map {
                it.also {
                    markChatsNotModified(it)
                }
            }

        // Requested chat ids accumulate, so each request reloads all chats asked for so far
        val byDemandChatsFlowable = byDemandChatsRequests
            .observeOn(Rx3Schedulers.io())
            .scan(emptyList<String>()) { a, b ->
                a.toMutableList().also {
                    it.addAll(b)
                }
            }
            .filter { chatUniqueIds -> chatUniqueIds.isNotEmpty() }
            .flatMap { chatUniqueIds ->
                (chatRepository.getChatsByJids(ArrayList(chatUniqueIds)) as Single<List<Chat>>).toFlowable()
                    .map { chats -> ChatsHistory(chats.map { RecentChat(it, ModificationSource.NOT_MODIFIED) }) }
            }
            .doOnNext {
                logger.verbose("[byDemandChatsFlowable: $it]", null)
            }
            .map {
                it.also {
                    markChatsNotModified(it)
                }
            }

        val eventsFlowable = chatEventsProcessor.getChatEvents()
            .observeOn(Rx3Schedulers.io())
            .doOnNext {
                logger.verbose("[chatEvent: $it]", null)
            }
            .onErrorResumeNext {
                logger.error(it, "[chatEventWrapperCommonObserver failed]", null)
                Flowable.empty<ChatEvent>()
            }

        // Only true values pass the filter; LATEST drops older signals when the switchMap lags
        // behind.
        val xmppAuthenticationChangesFlowable = observeXmppAuthenticationChangesUseCase(false)
            .observeOn(Rx3Schedulers.io())
            .filter { it }
            .toFlowable(BackpressureStrategy.LATEST)

        // Every successful XMPP authentication (re)starts all history loads
        val allRequestedRecentFlowable = xmppAuthenticationChangesFlowable.switchMap {
            Flowable.mergeArray(
                forwardChatsFlowable,
                reverseChatsFlowable,
                byDemandChatsFlowable,
                initialRecentFlowable,
                federatedRecentFlowable,
                businessRecentFlowable
            )
        }

        // Merged as Any because the scan below tells events from histories by type. The cache and
        // the event stream sit outside the switchMap, so re-authentication does not restart them.
        val chatEventsAndRequestedRecentFlowable = Flowable.merge<Any>(
            cachedChatsFlowable,
            allRequestedRecentFlowable,
            eventsFlowable
        )

        val chatUpdatedState = ChatHistoryState(
            LoadingState.Loading,
            LoadingState.Ready,
            null,
            false,
            false
        )
        // Emits the seed state first, then one state per item. A ChatEvent goes through
        // applyChatEvent; any other item is cast to ChatsHistory and merged with the previous
        // history by mapChatsHistory.
        val updatedChatsFlowable = chatEventsAndRequestedRecentFlowable.scan(chatUpdatedState) { lastState, chatsHistory ->
            if (chatsHistory is ChatEvent) applyChatEvent(lastState, chatsHistory)
            else lastState.mapChatsHistory(
                previousChatsHistory = lastState.chatsHistory,
                chatsHistory = chatsHistory as ChatsHistory
            )
        }

        // Publishes nothing until both the state and the drafts have emitted, then recomputes on
        // every change of either.
        val chatsFlowable = Flowable.combineLatest(
            updatedChatsFlowable,
            chatMessageDraftsFlowable
        ) { chatHistoryState, drafts ->
            chatHistoryState.calculateHashes(drafts)
        }
            .switchMapSingle { chatHistoryState ->
                muteStatusProvider(chatHistoryState.chatsHistory)
                    .flatMap(ChatHistoryStateMapper(chatHistoryState))
            }
            .doOnNext(chatsHistoryRequests::onNext)

        // One completable drives the state pipeline; the other saves each published state whose
        // history is non-null, and a state with a null history completes at once.
        val startChatsFlowables = listOf(
            chatsFlowable.ignoreElements(),
            chatsHistoryRequests
                .observeOn(Rx3Schedulers.io())
                .flatMapCompletable {
                    it.chatsHistory?.let(chatsHistoryPersister::saveChatsHistory) ?: Completable.complete()
                }
        )

        // If either completable fails, the merge disposes the other and passes the error to
        // ChatsHistoryErrorConsumer; the pipeline stays stopped until init runs again.
        chatsHistoryObserver = Completable.merge(startChatsFlowables).subscribeWith(
            CallbackCompletableObserver(
                ChatsHistoryErrorConsumer(this),
                Action {
                    logger.info("[chatsHistoryObserver onComplete]")
                }
            )
        )
    }

    /**
     * The event's changes replace the history's chats; a chat the history lacks is loaded on
     * demand.
     */
    internal fun applyChatEvent(state: ChatHistoryState, event: ChatEvent): ChatHistoryState {
        // An empty history stands in for a null one, so events that come before any load still
        // apply. The pair's second part is the jid of a chat the history does not hold.
        val (chats, unknownChatJid) = chatEventsProcessor.applyEvent(state.chatsHistory ?: ChatsHistory(emptyList()), event)
        unknownChatJid?.let { byDemandChatsRequests.onNext(listOf(it)) }
        // Keeps the previous nextPageTimestamp, or null when there was no history.
        return state.copy(chatsHistory = ChatsHistory(chats, state.chatsHistory?.nextPageTimestamp))
    }

    /** The recent queries return the whole list, so there is no older page to load. */
    override fun removeFromRecentRequest(timestamp: Long) {
        logger.verbose("[removeFromRecentRequest: $timestamp, no older page]", null)
    }

    internal fun getAllChatMessageDrafts() {
        // Replaces any previous drafts subscription, so repeated calls do not stack subscriptions.
        chatMessageDraftsSubscriber.disposeQuietly()

        // The drafts are forwarded in doOnNext, before distinctUntilChanged, so repeated values
        // still reach chatMessageDrafts; the distinct step only limits the log consumer.
        chatMessageDraftsSubscriber = getAllChatMessageDraftsUseCase()
            .toFlowable()
            .doOnNext(ChatMessageDraftsUpdateConsumer())
            .subscribeOn(Rx3Schedulers.io())
            .observeOn(Rx3Schedulers.io())
            .distinctUntilChanged()
            .subscribeWith(
                LambdaSubscriber(
                    ChatMessageDraftsLogConsumer(),
                    ChatMessageDraftsErrorConsumer(),
                    Functions.EMPTY_ACTION,
                    FlowableInternalHelper.RequestMax.INSTANCE
                )
            )
    }

    override fun shutdown() {
        // Processors keep their last values, so a later init still sees the stored refresh signal.
        chatsHistoryObserver.disposeQuietly()
        chatMessageDraftsSubscriber.disposeQuietly()
    }

    private inner class ChatMessageDraftsLogConsumer : Consumer<Collection<ChatMessageDraft>> {
        override fun accept(value: Collection<ChatMessageDraft>) {
            logger.debug("[Chat message drafts has been updated]", null)
        }
    }

    private inner class ChatMessageDraftsUpdateConsumer : Consumer<Collection<ChatMessageDraft>> {
        override fun accept(value: Collection<ChatMessageDraft>) {
            chatMessageDrafts.onNext(value)
        }
    }

    private inner class ChatMessageDraftsErrorConsumer : Consumer<Throwable> {
        override fun accept(value: Throwable) {
            logger.error(value, "[getAllChatMessageDrafts failed]", null)
        }
    }

    private inner class ChatMessageDraftsLogger : Consumer<Collection<ChatMessageDraft>> {
        override fun accept(value: Collection<ChatMessageDraft>) {
            logger.verbose("[onNext ChatMessageDrafts:$value]", null)
        }
    }

    companion object {
        /**
         * Mutates each RecentChat in place, resetting its modificationSource; every loaded batch
         * passes through here before it is folded into the state.
         */
        private fun markChatsNotModified(chatsHistory: ChatsHistory) {
            chatsHistory.chats.forEach {
                it.modificationSource = ModificationSource.NOT_MODIFIED
            }
        }
    }
}
