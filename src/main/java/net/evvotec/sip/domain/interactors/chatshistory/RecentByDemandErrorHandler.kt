/*
 * Handles a failure of the on-demand recent load by logging it and returning an empty Flowable, so
 * the resumed stream completes without emitting any QueryState.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.chatshistory.QueryState
import net.evvotec.sip.domain.model.messaging.Chat

internal class RecentByDemandErrorHandler(
    private val processor: Recent3ChatsHistoryProcessor
) : Function<Throwable, Flowable<out QueryState>> {
    override fun apply(e: Throwable): Flowable<out QueryState> {
        processor.logger.error(e, "loadRecentByDemand() failed", null)
        return Flowable.empty()
    }
}
