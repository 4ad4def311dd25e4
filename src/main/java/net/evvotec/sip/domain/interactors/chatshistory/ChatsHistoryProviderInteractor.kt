/*
 * Turns a stream of recent-request states into display-ready chat history results, and batches
 * history visibility requests into removals from the recent requests. Timestamps passed to
 * requestHistoryFrom go into a processor that is grouped into 500 ms windows. Those removals only
 * happen while the completable from historyCompletable is subscribed. observeHistoryRequests
 * starts message preloading for each state's chats and filters them. It then refreshes a contacts
 * cache and attaches contacts to each chat and its last message and draft. Finally it wraps the
 * list with the state's paging, loading and error fields, subscribing on the io scheduler.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.processors.PublishProcessor
import java.util.concurrent.TimeUnit
import net.evvotec.sip.di.application.user.main.MainScope
import net.evvotec.sip.domain.model.chatshistory.ChatHistoryEntity
import net.evvotec.sip.domain.model.chatshistory.ChatsHistoryResult
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCache
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCacheProvider
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.createLogger

@MainScope
class ChatsHistoryProviderInteractor(
    private val recentRequestsManager: IRecentRequestsManager,
    internal val chatMessagesPreloader: ChatMessagesPreloader,
    private val chatsHistoryPostProcessor: ChatsHistoryPostProcessor,
    private val contactsCacheProvider: IContactsCacheProvider
) : IChatsHistoryProviderInteractor {

    private val logger by createLogger(
        this,
        AppSoftwareLevel.Domain,
        AppFeature.User.Messaging
    )
    /**
     * A PublishProcessor keeps no values, so timestamps sent while nothing subscribes to
     * historyCompletable are dropped.
     */
    private val visibilityProcessor = PublishProcessor.create<Long>()

    // Collects the requested timestamps and removes the earliest one of each batch from the recent requests
    private val historyVisibilityUpdates: Completable =
        visibilityProcessor.buffer(HISTORY_VISIBILITY_BUFFER_MILLIS, TimeUnit.MILLISECONDS)
            .filter { it.isNotEmpty() }
            .map {
                // For a window holding 1700, 1200 and 1500, only 1200 is passed on and removed;
                // the other two are discarded.
                it.min()
            }
            .doOnNext {
                recentRequestsManager.removeRecentRequest(it)
            }
            .ignoreElements()

    override fun start() {
        recentRequestsManager.clearRecentRequests()
    }

    override fun requestHistoryFrom(minTimestamp: Long) {
        visibilityProcessor.onNext(minTimestamp)
    }

    override fun observeHistoryRequests(): Flowable<ChatsHistoryResult> {
        // If preparing the contacts cache fails, onErrorComplete turns that into an empty result
        // for that state, so no ChatsHistoryResult is emitted for it and the outer stream keeps
        // running.
        return recentRequestsManager.getRecentRequests()
            .doOnNext {
                // Preloading runs for every state before any post-processing; a state with no
                // chatsHistory preloads an empty list.
                chatMessagesPreloader.startPreloading(it.chatsHistory?.chats ?: emptyList())
            }
            .doAfterTerminate {
                logger.d("Chats history observing is terminated")
            }
            .flatMap { chatsHistoryState ->
                Flowable.just(chatsHistoryState.chatsHistory?.chats ?: emptyList())
                    .map(chatsHistoryPostProcessor::filterChats)
                    .flatMap { chats ->
                        prepareContactsCache(chats).toMaybe().onErrorComplete().toFlowable().map { cache ->
                            Pair(chats, cache)
                        }
                    }.flatMap { (chats, contactsCache) ->
                        chatsHistoryPostProcessor.setLastMessageStatusIfNeeded(chats)
                            .flatMapPublisher {
                                // The list is split into single chats so each one can be enriched
                                // on its own; collect then gathers the entities back into one
                                // immutable list.
                                Flowable.fromIterable(it)
                            }
                            .flatMapSingle { chat ->
                                chatsHistoryPostProcessor.addContactsToChat(chat, contactsCache)
                            }
                            .map(::ChatHistoryEntity)
                            .map {
                                chatsHistoryPostProcessor.addLastMessageContacts(it, contactsCache)
                            }
                            .map {
                                chatsHistoryPostProcessor.addDraftContacts(it, contactsCache)
                            }
                            .collect({ mutableListOf<ChatHistoryEntity>() }, { list, entity -> list.add(entity) })
                            .map { it.toList() }
                            .toFlowable()
                    }
                    .map {
                        // nextPageTimestamp is null whenever the state carries no chatsHistory;
                        // the remaining fields are copied from the state unchanged.
                        ChatsHistoryResult(
                            it,
                            chatsHistoryState.chatsHistory?.nextPageTimestamp,
                            chatsHistoryState.isLoading,
                            chatsHistoryState.hasMore,
                            chatsHistoryState.error,
                            chatsHistoryState.lastRequestTime
                        )
                    }
            }.subscribeOn(
                Rx3Schedulers.ioScheduler()
            )
    }

    /**
     * Each subscriber to this cold completable gets its own buffering window over the shared
     * processor.
     */
    override fun historyCompletable(): Completable = historyVisibilityUpdates

    private fun prepareContactsCache(chats: Collection<Chat>): Single<IContactsCache> {
        // The cache is fetched only on subscription and emitted only after refreshCache completes;
        // a refresh error fails the Single.
        return Single.fromCallable {
            contactsCacheProvider.getContactsCache()
        }.flatMap { cache ->
            cache.refreshCache().toSingle {
                cache
            }
        }
    }

    companion object {
        /**
         * Length of each window used to batch visibility requests before the earliest timestamp is
         * removed.
         */
        private const val HISTORY_VISIBILITY_BUFFER_MILLIS = 500L
    }
}
