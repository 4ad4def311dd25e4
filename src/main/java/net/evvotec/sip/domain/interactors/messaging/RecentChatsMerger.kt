/*
 * Combines server recent chats with the chats from local groups and attaches the result to the
 * server groups. mergeChats replaces each server chat that equals a group chat with the group chat
 * object and copies the server chat's state onto it. invoke then gives each group the merged chats
 * whose participants include the group id.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.rx.DefaultCompletableSubscriber

class RecentChatsMerger(private val interactor: CompanySmsRecentInteractor) :
    (Collection<Chat>, Collection<CompanySmsGroup>, List<Chat>) -> Collection<CompanySmsGroup> {

    override fun invoke(
        serverChats: Collection<Chat>,
        serverGroups: Collection<CompanySmsGroup>,
        groupsChats: List<Chat>
    ): Collection<CompanySmsGroup> {
        val mergedChats = mergeChats(serverChats, groupsChats)
        val chatsToDelete = ArrayList<Chat>()
        RxExtensions.toRxJava1Completable(interactor.chatRepository.deleteChats(chatsToDelete)).a(
            interactor.chatMarkAsUnreadSignRepository.delete(chatsToDelete)
        ).v(DefaultCompletableSubscriber(interactor.log.value))

        // A chat can land in several groups or in none. The groups are mutated in place and
        // returned.
        serverGroups.forEach { group ->
            val groupChats = mergedChats.filter { it.participants.contains(group.id) }
            group.chats = groupChats
        }
        return serverGroups
    }

    // Replaces matching server chats with the group chats, keeping the server chat's state
    private fun mergeChats(serverChats: Collection<Chat>, groupsChats: List<Chat>): List<Chat> {
        // Copying into a fresh ArrayList keeps removeAt and add from touching the caller's
        // collection.
        val newChats = ArrayList(serverChats.toList())
        groupsChats.forEach { newChat ->
            val indexInOldChats = newChats.indexOf(newChat)
            // indexOf relies on Chat equality. A group chat with no equal server chat is left out
            // of the result.
            if (indexInOldChats >= 0) {
                val oldChat = newChats[indexInOldChats]
                // Removing and re-appending moves each matched chat to the end. For example,
                // server [A,B,C] with group chat B gives [A,C,B].
                newChats.removeAt(indexInOldChats)
                newChats.add(newChat)
                // The group chat object itself is mutated. Server values overwrite its title,
                // counts, mode, participants and flags, so the grouping in invoke uses the server
                // participants.
                newChat.title = oldChat.title
                newChat.unreadCount = oldChat.unreadCount
                newChat.mode = oldChat.mode
                newChat.participants = oldChat.participants
                newChat.isMuted = oldChat.isMuted
                newChat.isPinned = oldChat.isPinned
                newChat.draft = oldChat.draft
                newChat.lastReadMessageId = oldChat.lastReadMessageId
                // The server's last message and time replace the group chat's only when the server
                // chat has a last message and either the group chat has none or compareDate
                // returns less than 1. Otherwise the group chat keeps its own.
                if (oldChat.lastMessage != null &&
                    (newChat.lastMessage == null || oldChat.lastMessage!!.compareDate(newChat.lastMessage!!) < 1)
                ) {
                    newChat.lastMessage = oldChat.lastMessage
                    newChat.lastMessageTime = oldChat.lastMessageTime
                }
            }
        }
        return newChats
    }
}
