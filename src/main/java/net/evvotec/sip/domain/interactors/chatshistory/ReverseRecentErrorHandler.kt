/*
 * Handles a failed reverse recent load. Every error is logged and ends the resumed stream with no
 * item, and only LoadedHistoryBoundaries.BoundaryNotSetException also asks the processor to
 * refresh the chats history.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.chatshistory.QueryState
import net.evvotec.sip.domain.model.messaging.Chat

internal class ReverseRecentErrorHandler(
    private val processor: Recent3ChatsHistoryProcessor
) : Function<Throwable, Flowable<out QueryState>> {
    override fun apply(throwable: Throwable): Flowable<out QueryState> {
        processor.logger.error(throwable, "loadReverseRecent() failed", null)
        // Both branches return an empty Flowable; they differ only in whether the refresh is
        // requested.
        return if (throwable is LoadedHistoryBoundaries.BoundaryNotSetException) {
            processor.refreshChatsHistory()
            Flowable.empty()
        } else Flowable.empty()
    }
}
