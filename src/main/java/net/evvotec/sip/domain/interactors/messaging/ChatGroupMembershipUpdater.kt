/*
 * Takes all company SMS groups, finds the first one whose jid is among the chat's participants,
 * removes the chat's jid from that group's members, and then emits the original chat.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup

internal class ChatGroupMembershipUpdater(
    private val interactor: CompanySmsRecentInteractor,
    private val chat: Chat
) : Function<Collection<CompanySmsGroup>, Single<Chat>> {
    override fun apply(groups: Collection<CompanySmsGroup>): Single<Chat> {
        // The group whose id is listed among the chat's members owns the chat
        val ownerChat = groups.firstOrNull { chat.participants.contains(it.jid) }
        // If no group matches, nothing is removed and the chat passes through unchanged.
        return if (ownerChat == null) {
            Single.just(chat)
        } else {
            // toSingleDefault emits the same chat once the removal completes, and a failed removal
            // arrives as an error.
            interactor.chatRepository.removeChatMembers(ownerChat.jid, arrayOf(chat.jid))
                .toSingleDefault(chat)
        }
    }
}
