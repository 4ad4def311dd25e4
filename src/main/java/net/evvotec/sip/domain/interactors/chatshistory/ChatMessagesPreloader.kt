/*
 * Preloads the latest messages of the recent chats whose item still needs its messages loaded,
 * strictly one chat after another through concatMapCompletable on the io scheduler. Each
 * startPreloading call first disposes the previous subscription, so only the latest list is worked
 * on; completion goes to HistoryUpdateAction, and a failure is logged and ends the remaining
 * chats.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import net.evvotec.sip.domain.model.chatshistory.RecentChat
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Loads, one chat after another, the latest messages of the recent chats that have none loaded
 * yet; a new call drops the preloading still running.
 */
class ChatMessagesPreloader(
    private val messagingRepository: IMessagingRepository
) {
    val logger: ILogger by lazyLogger(AppSoftwareLevel.Domain, AppFeature.User.Messaging)

    /**
     * Holds the running preload so the next call can dispose it.
     */
    var disposable: Disposable? = null

    fun startPreloading(chats: List<RecentChat>) {
        // A no-op when nothing is running yet.
        disposable.disposeQuietly()
        disposable = Observable.fromIterable(chats.map { it.chatItem }.filter { it.shouldLoadMessages() })
            .concatMapCompletable { chat ->
                (messagingRepository.loadLatestHistory(chat.jid, chat.mode, PRELOAD_LIMIT) as Single<*>).ignoreElement()
            }
            .subscribeOn(Rx3Schedulers.io())
            .subscribe(HistoryUpdateAction(this, HistoryUpdateAction.TYPE_LOG_PRELOADING_COMPLETED)) {
                logger.error(it, "Chats preloading failed", null)
            }
    }

    companion object {
        /**
         * Asked per chat, so five chats ask for up to 100 messages in all.
         */
        private const val PRELOAD_LIMIT = 20
    }
}
