/*
 * Supplies the chat list captured at construction, returning that same list on every get call.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.functions.Supplier
import net.evvotec.sip.domain.model.messaging.Chat

class ChatListSupplier(val chats: List<Chat>) : Supplier<List<Chat>> {
    override fun get(): List<Chat> {
        return chats
    }
}
