/*
 * Keeps only chats whose isCompanySms() is true, in their original order; an empty list stays
 * empty.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat

object ChatsSearchFilter : (List<Chat>) -> List<Chat> {
    override operator fun invoke(chats: List<Chat>): List<Chat> {
        return chats.filter { chat -> chat.isCompanySms() }
    }
}
