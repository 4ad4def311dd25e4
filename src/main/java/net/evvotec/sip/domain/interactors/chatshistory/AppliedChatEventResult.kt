package net.evvotec.sip.domain.interactors.chatshistory

import net.evvotec.sip.domain.model.chatshistory.RecentChat

/** What applying a ChatEvent did to the recent list. */
sealed class AppliedChatEventResult {
    data class UpdatedList(val list: List<RecentChat>) : AppliedChatEventResult()

    /** The list stays; [unknownChatJid] names a chat the event is about that the list lacks. */
    data class NotChangedList(val unknownChatJid: String?) : AppliedChatEventResult()
}
