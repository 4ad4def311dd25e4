/*
 * Loads the chat named by a message's chatJid for the current user and pairs it with that message,
 * ready for the active-chat filter and last-message updater.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.Message

class NewMessageChatLookup(private val interactor: CompanySmsRecentInteractor) :
    Function<Message, Single<Pair<Chat, Message>>> {
    override fun apply(message: Message): Single<Pair<Chat, Message>> {
        return interactor.chatRepository.loadChatByJid(message.chatJid, interactor.getCurrentUserJid())
            .map(ChatMessagePairMapper(message)) as Single<Pair<Chat, Message>>
    }
}
