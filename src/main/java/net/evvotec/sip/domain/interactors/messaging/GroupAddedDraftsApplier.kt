/*
 * Sets the draft of each chat in the captured recent-history result from the supplied drafts,
 * matched by the chat's jid through DraftUtils, and returns the same chat list it mutated.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatMessageDraft
import net.evvotec.sip.domain.model.messaging.RecentHistoryResult
import net.evvotec.sip.utils.messaging.DraftUtils

class GroupAddedDraftsApplier(private val result: RecentHistoryResult) :
    Function<Collection<ChatMessageDraft>, List<Chat>> {
    override fun apply(drafts: Collection<ChatMessageDraft>): List<Chat> {
        for (chat in result.chats) {
            chat.draft = DraftUtils.getDraft(chat.jid, drafts)
        }
        return result.chats
    }
}
