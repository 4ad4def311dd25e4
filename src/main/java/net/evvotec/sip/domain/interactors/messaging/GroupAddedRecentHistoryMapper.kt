/*
 * Fetches all stored message drafts through the interactor and passes them, together with the
 * captured recent-history result, to GroupAddedDraftsApplier, emitting its drafted chat list.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.RecentHistoryResult

class GroupAddedRecentHistoryMapper(private val interactor: CompanySmsRecentInteractor) :
    Function<RecentHistoryResult, Single<List<Chat>>> {
    override fun apply(it: RecentHistoryResult): Single<List<Chat>> {
        return interactor.getAllChatMessageDraftsUseCase()
            .map(GroupAddedDraftsApplier(it))
    }
}
