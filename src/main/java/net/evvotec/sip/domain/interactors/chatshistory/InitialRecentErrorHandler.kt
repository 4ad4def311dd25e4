/*
 * Handles a failed initial recent load by logging it and emitting one QueryState.Error carrying
 * the exception. Subscribers therefore see the failure as a state value instead of an empty
 * completion.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.chatshistory.QueryState
import net.evvotec.sip.domain.model.messaging.Chat

import org.reactivestreams.Publisher

internal class InitialRecentErrorHandler(
    private val processor: Recent3ChatsHistoryProcessor
) : Function<Throwable, Publisher<out QueryState>> {
    override fun apply(e: Throwable): Publisher<out QueryState> {
        processor.logger.error(e, "loadInitialRecent() failed", null)
        return Flowable.just(QueryState.Error(e))
    }
}
