/*
 * On a failed forward recent load, logs the error, asks the processor to refresh the chats
 * history, then returns an empty Flowable so the resumed stream completes with no QueryState.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.chatshistory.QueryState
import net.evvotec.sip.domain.model.messaging.Chat

internal class ForwardRecentErrorHandler(
    private val processor: Recent3ChatsHistoryProcessor
) : Function<Throwable, Flowable<out QueryState>> {
    override fun apply(throwable: Throwable): Flowable<out QueryState> {
        processor.logger.error(throwable, "loadForwardRecent() failed", null)
        // The refresh is requested before returning, so it happens even though this stream then
        // emits nothing.
        processor.refreshChatsHistory()
        return Flowable.empty()
    }
}
