/*
 * Loads recent history for a newly added group using only its id, attaches stored drafts to the
 * returned chats, then sets those chats on the group and emits it.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup

class GroupAddedChatsLoader(private val interactor: CompanySmsRecentInteractor) :
    Function<CompanySmsGroup, Single<CompanySmsGroup>> {
    override fun apply(group: CompanySmsGroup): Single<CompanySmsGroup> {
        return interactor.messagingRepository.loadRecentHistory(listOf(group.id))
            .flatMap(GroupAddedRecentHistoryMapper(interactor))
            .map(GroupAddedChatsSetter(group))
    }
}
