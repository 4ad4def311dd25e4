/*
 * Recovers from a failed chat-event stream by logging the error and emitting one
 * ChatEvent.Ignored, so subscribers see a harmless event, not an error.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

internal class ChatEventsErrorFallback(
    private val processor: Recent3ChatsHistoryProcessor,
) : Function<Throwable, Flowable<ChatEvent>> {
    override fun apply(error: Throwable): Flowable<ChatEvent> {
        processor.logger.error(error, "[getChatEvents() failed]", null)
        return Flowable.just(ChatEvent.Ignored)
    }
}
