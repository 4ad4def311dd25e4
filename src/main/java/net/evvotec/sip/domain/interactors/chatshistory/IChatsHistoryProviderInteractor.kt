/*
 * Contract for a component that starts history loading, accepts requests for history from a
 * timestamp and streams each request's result.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import net.evvotec.sip.domain.model.chatshistory.ChatsHistoryResult

interface IChatsHistoryProviderInteractor {
    fun start()
    fun historyCompletable(): Completable
    fun requestHistoryFrom(timestamp: Long)
    fun observeHistoryRequests(): Flowable<ChatsHistoryResult>
}
