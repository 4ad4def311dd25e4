/*
 * Maps a forward recent result to QueryState.Ready with its chats. Before returning, it queues a
 * HistoryResultRunnable, built with the processor, the result and the integer 0, on the
 * processor's handler.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import android.os.Handler

import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.chatshistory.QueryState
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.RecentHistoryResult

internal class ForwardRecentResultHandler(
    private val processor: Recent3ChatsHistoryProcessor
) : Function<RecentHistoryResult, QueryState> {
    override fun apply(result: RecentHistoryResult): QueryState {
        val handler: Handler = processor.handler
        // post only enqueues the runnable, so it runs after this apply returns and on the
        // handler's thread, not inside the Rx chain.
        handler.post(
            HistoryResultRunnable(
                processor, result, 0
            )
        )
        return QueryState.Ready(result.chats)
    }
}
