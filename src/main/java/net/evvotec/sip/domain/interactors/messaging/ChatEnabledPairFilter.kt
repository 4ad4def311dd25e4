/*
 * Keeps a chat-and-message pair only when its chat is active; the message plays no part in the
 * test.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.functions.Predicate
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.isActive

object ChatEnabledPairFilter : Predicate<Pair<Chat, Message>> {
    override fun test(it: Pair<Chat, Message>): Boolean {
        return it.first.isActive()
    }
}
