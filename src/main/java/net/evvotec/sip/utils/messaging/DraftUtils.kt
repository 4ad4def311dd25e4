package net.evvotec.sip.utils.messaging

import net.evvotec.sip.domain.model.messaging.ChatMessageDraft

object DraftUtils {
    /** The draft of chat [chatJid] among [drafts], or null when it has none. */
    @JvmStatic
    fun getDraft(chatJid: String, drafts: Collection<ChatMessageDraft>): ChatMessageDraft? =
        drafts.firstOrNull { it.chatJid == chatJid }
}
