/*
 * Keeps one subscription that writes incoming reactions into the chat store, and answers toggles
 * by reading the message's stored reactions to choose between adding and removing. Reactions are
 * stored only between initialize and release, and a later initialize starts a fresh subscription.
 * toggleReaction works without that subscription: it subscribes on the io scheduler and hands its
 * result to RxJava 1 callers.
 */
package net.evvotec.sip.domain.interactors.messaging.reactions

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import net.evvotec.sip.data.datasource.db.IDataManagerMessages
import net.evvotec.sip.data.model.messaging.db.ReactionEntry
import net.evvotec.sip.domain.model.messaging.MessageReaction
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.utils.extensions.toRxJava1Completable
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory
import javax.inject.Inject

/** Sends the user's reactions and stores the reactions the XMPP session reports, while a chat screen is open. */
class ReactionsInteractor @Inject constructor(
    private val messagingRepository: IMessagingRepository,
    private val chatRepository: IChatRepository,
    private val dataManager: IDataManagerMessages
) : IReactionsInteractor {

    private val logger: Logger = LoggerFactory.getLogger(AppSoftwareLevel.Domain, AppFeature.User.Messaging)
    /**
     * Null before initialize and after release; while set, it holds the only live reaction
     * subscription.
     */
    private var reactionsDisposable: Disposable? = null

    override fun initialize() {
        // Disposing first keeps a repeated initialize from leaving two subscriptions that would
        // store every reaction twice.
        reactionsDisposable?.dispose()
        // The session's reaction events (the user's own) and the reactions others send go to the store.
        reactionsDisposable = (Observable.merge(messagingRepository.observeHistorySync(), messagingRepository.observeUploadProgress()) as Observable<MessageReaction>)
            .concatMapCompletable { reaction -> chatRepository.addReaction(reaction, reaction.chatJid).onErrorComplete() }
            .subscribe({ }, { e -> logger.error(e, null) })
    }

    /**
     * Disposing and clearing lets release run twice, or before initialize, with no effect.
     */
    override fun release() {
        reactionsDisposable?.dispose()
        reactionsDisposable = null
    }

    /**
     * With a stored entry whose reactionId equals the code and whose isCurrentUserReacted is true,
     * the reaction is removed; with no entry, or only entries from others for that code, it is
     * added.
     */
    override fun toggleReaction(chatJid: String?, messageId: String?, reactionCode: String?, isGroup: Boolean): rx.Completable =
        (dataManager.getReactions(messageId!!) as io.reactivex.rxjava3.core.Single<List<ReactionEntry>>)
            .flatMapCompletable { reactions ->
                Completable.fromAction {
                    if (reactions.any { it.reactionId == reactionCode && it.isCurrentUserReacted }) {
                        messagingRepository.removeReaction(chatJid, messageId, reactionCode, isGroup)
                    } else {
                        messagingRepository.addReaction(chatJid, messageId, reactionCode, isGroup)
                    }
                }
            }
            .subscribeOn(Rx3Schedulers.io())
            .toRxJava1Completable()
}
