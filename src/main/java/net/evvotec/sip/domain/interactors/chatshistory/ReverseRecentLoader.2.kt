package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.messaging.RecentHistoryResult

internal class ReverseRecentLoader(
    private val processor: Recent3ChatsHistoryProcessor
) : Function<Long, SingleSource<out RecentHistoryResult>> {
    /**
     * Loads recent history by row id, not by time as the forward loader does.
     */
    override fun apply(rowId: Long): SingleSource<out RecentHistoryResult> {
        return processor.messagingRepository.loadMessageByRowId(rowId)
    }
}
