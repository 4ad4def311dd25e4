/*
 * Maps the initial recent load result to QueryState.Ready with its chats, after queueing a
 * HistoryResultRunnable built with the processor, the result and the integer 1 on the processor's
 * handler.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import android.os.Handler

import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.chatshistory.QueryState
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.RecentHistoryResult

internal class InitialRecentResultHandler(
    private val processor: Recent3ChatsHistoryProcessor
) : Function<RecentHistoryResult, QueryState> {
    override fun apply(result: RecentHistoryResult): QueryState {
        val handler: Handler = processor.handler
        // The runnable is only posted, so it runs later on the handler's looper, after this Ready
        // value has been returned.
        handler.post(HistoryResultRunnable(processor, result, 1))
        return QueryState.Ready(result.chats)
    }
}
