/*
 * Concatenates the chats of every group into one list, in group order. A chat held by two groups
 * appears twice, and an empty collection yields an empty list.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup

class RecentChatsInGroupsFlattener : (Collection<CompanySmsGroup>) -> List<Chat> {

    override fun invoke(groups: Collection<CompanySmsGroup>): List<Chat> {
        val list = mutableListOf<Chat>()
        groups.forEach { group: CompanySmsGroup ->
            list.addAll(group.chats)
        }
        return list
    }
}
