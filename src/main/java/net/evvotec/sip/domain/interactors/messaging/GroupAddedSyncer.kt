/*
 * Stores an added group in a fixed order: sync the group, update its participants to the jids of
 * its chats, set chat members for the current user, then emit the group.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup

class GroupAddedSyncer(private val interactor: CompanySmsRecentInteractor) :
    Function<CompanySmsGroup, Observable<CompanySmsGroup>> {
    override fun apply(group: CompanySmsGroup): Observable<CompanySmsGroup> {
        val chatRepository = interactor.chatRepository
        return chatRepository.syncSmsGroup(group)
            .andThen(chatRepository.updateChatParticipants(
                group.id,
                ArrayList(group.chats.map { it.jid })
            ))
            .andThen(chatRepository.setChatMembers(interactor.getCurrentUserJid(), group.chats))
            .andThen(Observable.just(group))
    }
}
