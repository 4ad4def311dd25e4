/*
 * Writes the marked-unread flag through the message data manager and announces each successful
 * write on a subject. Observers therefore see only changes made through this instance after they
 * subscribe.
 */
package net.evvotec.sip.data.repository.messaging

import net.evvotec.sip.data.datasource.db.DataManagerMessages
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.repository.messaging.IChatMarkAsUnreadSignRepository
import net.evvotec.sip.utils.extensions.toRxJava1Completable
import rx.Completable
import rx.Observable
import rx.subjects.PublishSubject

/** The marked-as-unread sign of chats, stored as their chat setting 1. */
class ChatMarkAsUnreadSignRepository(
    private val dataManager: DataManagerMessages
) : IChatMarkAsUnreadSignRepository {

    /**
     * No replay: late subscribers miss earlier signs.
     */
    private val signsSubject = PublishSubject.create<Pair<String, Boolean>>()

    override fun observeUnreadSigns(): Observable<Pair<String, Boolean>> = signsSubject.asObservable()

    /**
     * The sign is emitted only after the store write completes, so a failed write emits nothing.
     */
    override fun setMarkAsUnreadSign(chatJid: String): Completable =
        dataManager.updateChatMarkedUnread(chatJid, true, true)
            .toRxJava1Completable()
            .doOnCompleted { signsSubject.onNext(chatJid to true) }

    override fun removeMarkAsUnreadSign(chatJid: String): Completable =
        dataManager.updateChatMarkedUnread(chatJid, false, true)
            .toRxJava1Completable()
            .doOnCompleted { signsSubject.onNext(chatJid to false) }

    /**
     * The removals run merged, and the first failure ends the whole Completable with that error.
     */
    override fun delete(chats: Collection<Chat>): Completable =
        Completable.merge(chats.map { removeMarkAsUnreadSign(it.jid) })
}
