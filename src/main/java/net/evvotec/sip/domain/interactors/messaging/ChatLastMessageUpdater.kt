/*
 * Given a chat and an incoming message, makes the chat's last message whichever of the two is
 * newer by compareTo, then records the mention time through the interactor and emits the same, now
 * mutated, chat.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.IChatStanza
import net.evvotec.sip.domain.model.messaging.Message

class ChatLastMessageUpdater(private val interactor: CompanySmsRecentInteractor) :
    Function<Pair<Chat, Message>, Single<Chat>> {
    override fun apply(pair: Pair<Chat, Message>): Single<Chat> {
        val chat = pair.first
        val message = pair.second
        var lastMessage: IChatStanza? = chat.lastMessage
        lastMessage = if (lastMessage != null) {
            // A tie (compareTo returns 0) keeps the stored last message; only a strictly greater
            // message replaces it, and a null stored value takes the message directly.
            val kept = if (message.compareTo(lastMessage) > 0) message else null
            kept ?: chat.lastMessage
        } else {
            message
        }
        chat.lastMessage = lastMessage
        return interactor.updateChatMentionTimeUseCase(chat, message).toSingleDefault(chat)
    }
}
