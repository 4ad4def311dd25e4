/*
 * RxJava 3 Function that keeps only the company SMS chats of a list, in their original order.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat

object OldChatsFilter : Function<List<Chat>, List<Chat>> {
    override fun apply(chats: List<Chat>): List<Chat> {
        return chats.filter { chat -> chat.isCompanySms() }
    }
}
