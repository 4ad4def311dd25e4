/*
 * Puts the chat, messaging and pin repositories and the chat use cases behind the recent-chats
 * operations. Reading goes through observeChats: the first subscription and every change signal
 * from the store load the own jid's chats again in full, and switchMapSingle drops a load that a
 * newer signal overtakes; the other observe methods derive from it. History pages come from the
 * provider interactor, whose request stream is subscribed as soon as this object is built. Bulk
 * operations given through concat run one id after another, and the first failure stops the
 * remaining ids.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle
import io.reactivex.rxjava3.internal.operators.observable.ObservableDefer
import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapCompletableCompletable
import io.reactivex.rxjava3.internal.operators.observable.ObservableSingleSingle
import java.util.Optional
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatLastItemInfo
import net.evvotec.sip.domain.repository.messaging.IChatPinStatusRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.SetMarkAsUnreadSignUseCase
import net.evvotec.sip.domain.usecase.SetMuteChatUseCase

/**
 * The recent chats: the local store's chats, read again whenever the store reports a change (the
 * recent requests store the server's list there), and the operations of the chats list on them.
 */
class ChatsHistoryInteractor(
    private val chatRepository: IChatRepository,
    private val messagingRepository: IMessagingRepository,
    private val chatPinStatusRepository: IChatPinStatusRepository,
    private val setMuteChatUseCase: SetMuteChatUseCase,
    private val setMarkAsUnreadSignUseCase: SetMarkAsUnreadSignUseCase,
    private val chatsHistoryProviderInteractor: IChatsHistoryProviderInteractor
) : IChatsHistoryInteractor {

    /** Hands the page requests on to the recent requests. */
    private val historyRequests = chatsHistoryProviderInteractor.historyCompletable().subscribe()

    /**
     * The store's chats for the own jid, cast to a list of Chat.
     */
    @Suppress("UNCHECKED_CAST")
    private fun loadChats(): Single<List<Chat>> = chatRepository.getChatMode(messagingRepository.getOwnJid()) as Single<List<Chat>>

    /**
     * Runs the completables one after another; an empty list completes at once.
     */
    private fun concat(completables: List<Completable>): Completable = Completable.concat(completables)

    /**
     * Starts the recent requests ([timestamp] empty) or asks for the chats older than [timestamp];
     * emits whether an older page exists once the history is loaded.
     */
    override fun loadChatsHistory(timestamp: String, refresh: Boolean): Observable<Boolean> =
        Completable.fromAction {
            // An empty timestamp starts from the first page; any other is parsed with toLong, so a
            // non-numeric string fails the Completable.
            if (timestamp.isEmpty()) chatsHistoryProviderInteractor.start()
            else chatsHistoryProviderInteractor.requestHistoryFrom(timestamp.toLong())
        }.andThen(chatsHistoryProviderInteractor.observeHistoryRequests()
            .filter { !it.isLoading }
            .firstElement()
            .map { it.hasMore }
            .toObservable())

    /**
     * The jids are passed as given; the element type of the Single is left open.
     */
    override fun fetchChatsByIds(chatIds: ArrayList<String>): Single<*> = chatRepository.getChatsByJids(chatIds)

    /**
     * The store's values are dropped and only the signal counts; startWithItem gives one load
     * before any change.
     */
    override fun observeChats(): Observable<out List<Chat>> =
        (chatRepository.observeChats() as Observable<*>).map { Unit }
            .startWithItem(Unit)
            .switchMapSingle { loadChats() }

    /** The chat as the store has it, again after each change of the chats or of its mention. */
    override fun observeChat(chatId: String): Observable<Optional<Chat>> =
        Observable.merge(observeChats(), (chatRepository.observeChat(chatId) as Observable<*>).switchMapSingle { loadChats() })
            .map { chats -> Optional.ofNullable(chats.firstOrNull { it.jid == chatId }) }

    /**
     * Deferred so the sync state is only subscribed when a subscriber arrives.
     */
    override fun observeChatsState(): ObservableDefer<*> =
        ObservableDefer { messagingRepository.observeSyncState() }

    /**
     * Emits true for each change of the stored chats.
     */
    override fun observeHistoryUpdates(): ObservableDefer<Boolean> =
        ObservableDefer { (chatRepository.observeChats() as Observable<*>).map { true } }

    override fun markChatsAsRead(chatIds: ArrayList<String>): Completable =
        concat(chatIds.map { chatRepository.markChatRead(it) })

    /**
     * Loads all chats and deletes their jids in one call; the count the Single carries is dropped
     * by the Completable.
     */
    override fun clearChatsHistory(): CompletableFromSingle<*> =
        CompletableFromSingle(loadChats().flatMap { chats ->
            chatRepository.deleteChats(chats.map { it.jid }).toSingleDefault(chats.size)
        })

    /**
     * delayErrors is false and flatMap starts every deletion without waiting for the previous one;
     * the first error ends the whole operation.
     */
    override fun deleteChats(chatIds: ArrayList<String>): ObservableFlatMapCompletableCompletable<*> =
        ObservableFlatMapCompletableCompletable<String>(
            Observable.fromIterable(chatIds),
            { chatJid -> chatRepository.deleteChat(chatJid) as CompletableSource },
            false
        )

    override fun unmuteChats(chatIds: List<String>): Completable = setMuteChatUseCase.execute(chatIds, false)

    override fun muteChats(chatIds: List<String>): Completable = setMuteChatUseCase.execute(chatIds, true)

    /**
     * Only the first loaded list counts; 0 is emitted if observeChats completes without a list.
     */
    override fun observeChatsCount(): ObservableSingleSingle<Int> =
        ObservableSingleSingle(observeChats().take(1).map { it.size }, 0)

    override fun observeUnreadChats(): Observable<out List<Chat>> =
        observeChats().map { chats -> chats.filter { it.isUnread() } }

    /**
     * A chat counts as pinned when pinnedAt is above 0.
     */
    override fun observePinnedChats(): Observable<*> =
        observeChats().map { chats -> chats.filter { it.pinnedAt > 0L } }

    override fun pinChats(chatIds: List<String>): Completable = chatPinStatusRepository.pinChats(chatIds)

    override fun unpinChats(chatIds: List<String>): Completable = chatPinStatusRepository.unpinChats(chatIds)

    override fun archiveChats(chatIds: ArrayList<String>): Completable =
        concat(chatIds.map { chatRepository.hideChat(it) })

    @Suppress("UNCHECKED_CAST")
    override fun getUnreadCounts(chatJids: List<String>): Single<Map<String, Long>> =
        (chatRepository.getChatsByJids(ArrayList(chatJids)) as Single<List<Chat>>)
            .map { chats -> chats.associate { it.jid to it.unreadCount } }

    override fun leaveChats(chatJids: List<String>): Completable =
        concat(chatJids.map { chatRepository.leaveChat(it) })

    /** The server and the local store both take the chat as read up to its last item. */
    override fun markAsRead(lastItems: List<ChatLastItemInfo>): Completable =
        concat(lastItems.map {
            // The store is marked only after the server accepts the mark; a server failure leaves
            // the store and stops the later chats.
            messagingRepository.markReadUpTo(it.lastItemTime, it.chatJid)
                .andThen(chatRepository.markReadUpTo(it.lastItemTime, it.chatJid))
        })

    override fun markAsUnread(lastItems: List<ChatLastItemInfo>): Completable =
        setMarkAsUnreadSignUseCase.execute(lastItems)
}
