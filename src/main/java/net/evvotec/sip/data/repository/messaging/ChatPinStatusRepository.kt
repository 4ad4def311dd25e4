/*
 * Pins and unpins chats by storing a pin timestamp per chat, with 0 meaning unpinned, and
 * announces each stored value on pinStatusSubject as a (jid, timestamp) pair. Single-chat calls go
 * through the batch methods.
 */
package net.evvotec.sip.data.repository.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import net.evvotec.sip.data.datasource.db.IDataManagerMessages
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.repository.messaging.IChatPinStatusProvider
import net.evvotec.sip.domain.repository.messaging.IChatPinStatusRepository
import net.evvotec.sip.utils.time.ITime

@UserScope
class ChatPinStatusRepository(
    val dataManager: IDataManagerMessages,
    private val time: ITime
) : IChatPinStatusRepository,
    IChatPinStatusProvider {
    override val pinStatusSubject = PublishSubject.create<Pair<String, Long>>()
    override fun pinChat(jid: String): Completable = pinChats(listOf(jid))

    override fun unpinChat(jid: String): Completable = unpinChats(listOf(jid))

    override fun pinChats(jids: Collection<String>): Completable {
        // The clock is read once per batch. With base 1000 and jids [a, b, c], the stamps are
        // 1000, 1001 and 1002, in the collection's iteration order.
        val timeBase = time.currentTimeMillis()
        val jidsObservable = Observable.fromIterable(jids)
        val counterObservable = Observable.range(0, jids.size)

        // Each chat gets its own stamp so the pinned order is kept
        val timeStampsForJidsObservable =
            Observable.zip(
                jidsObservable,
                counterObservable,
                {
                    jid: String,
                    index: Int
                ->
                    Pair(jid, timeBase + index)
                }
            )

        // Errors are delayed, so every write is tried and a failure is reported after the others
        // finish; only successful writes are announced.
        return timeStampsForJidsObservable
            .flatMapCompletable({ (jid, stamp) ->
                dataManager.setChatPinTimestamp(stamp, jid)
                    .doOnComplete { pinStatusSubject.onNext(Pair(jid, stamp)) }
            }, true)
    }

    override fun unpinChats(jids: Collection<String>): Completable =
        Observable.fromIterable(jids)
            .flatMapCompletable({ jid ->
                dataManager.setChatPinTimestamp(0L, jid)
                    .doOnComplete { pinStatusSubject.onNext(Pair(jid, 0L)) }
            }, true)
}
