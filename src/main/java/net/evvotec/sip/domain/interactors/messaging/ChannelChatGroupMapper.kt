/*
 * Fetches the company SMS groups and passes them with the chat to ChatGroupMembershipUpdater,
 * which removes the chat from its owning group and then emits the chat again.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat

internal class ChannelChatGroupMapper(
    private val interactor: CompanySmsRecentInteractor
) : Function<Chat, Single<Chat>> {
    override fun apply(chat: Chat): Single<Chat> {
        return interactor.chatRepository.getCompanySmsGroups()
            .flatMap(ChatGroupMembershipUpdater(interactor, chat))
    }
}
