/*
 * Maps the reverse recent load result to QueryState.Ready with its chats, after queueing a
 * HistoryResultRunnable built with the processor, the result and the integer 3 on the processor's
 * handler.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import android.os.Handler

import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.chatshistory.QueryState
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.RecentHistoryResult

internal class ReverseRecentResultHandler(
    private val processor: Recent3ChatsHistoryProcessor
) : Function<RecentHistoryResult, QueryState> {
    override fun apply(result: RecentHistoryResult): QueryState {
        val handler: Handler = processor.handler
        // post only enqueues, so the runnable runs after this Ready value is returned, on the
        // handler's thread.
        handler.post(HistoryResultRunnable(processor, result, 3))
        return QueryState.Ready(result.chats)
    }
}
