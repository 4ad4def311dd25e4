/*
 * Turns any failure of the business recent-history load into an empty stream after logging it, so
 * the error ends that stream instead of propagating.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

internal class BusinessRecentErrorFallback(
    private val processor: Recent3ChatsHistoryProcessor
) : Function<Throwable, Flowable<Any>> {
    override fun apply(t: Throwable) = Flowable.empty<Any>().also {
        processor.logger.error(t, "loadBusinessRecent() failed", null)
    }
}
