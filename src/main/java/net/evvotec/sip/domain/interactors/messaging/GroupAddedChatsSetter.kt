/*
 * Assigns the received chat list to the captured group, mutating it in place, and returns that
 * same group instance.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup

class GroupAddedChatsSetter(private val group: CompanySmsGroup) :
    Function<List<Chat>, CompanySmsGroup> {
    override fun apply(chats: List<Chat>): CompanySmsGroup {
        group.chats = chats
        return group
    }
}
