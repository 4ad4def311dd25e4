/*
 * Turns a timestamp into the repository request for messages after that time, returning it as a
 * SingleSource of one RecentHistoryResult.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.messaging.RecentHistoryResult

internal class ForwardRecentMessageLoader(
    private val processor: Recent3ChatsHistoryProcessor
) : Function<Long, SingleSource<out RecentHistoryResult>> {
    override fun apply(time: Long): SingleSource<out RecentHistoryResult> {
        // The cast requires getMessagesAfter to return an RxJava Single at runtime.
        return processor.messagingRepository.getMessagesAfter(time) as Single<RecentHistoryResult>
    }
}
