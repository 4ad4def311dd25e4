/*
 * Pairs each chat it receives with the single message captured at construction, so a chat lookup
 * can carry that message downstream.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.Message

class ChatMessagePairMapper(private val message: Message) :
    Function<Chat, Pair<Chat, Message>> {
    override fun apply(chat: Chat): Pair<Chat, Message> {
        return Pair(chat, message)
    }
}
