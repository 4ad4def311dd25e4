package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.internal.operators.flowable.FlowableIgnoreElementsCompletable
import io.reactivex.rxjava3.internal.operators.flowable.FlowableSubscribeOn

interface IChatsHistoryProviderInteractor {
    fun start()
    fun historyCompletable(): FlowableIgnoreElementsCompletable<*>
    /**
     * Takes the timestamp as a Long, while loadChatsHistory takes a String.
     */
    fun requestHistoryFrom(timestamp: Long)
    fun observeHistoryRequests(): FlowableSubscribeOn<*>
}
