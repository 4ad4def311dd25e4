package net.evvotec.sip.domain.interactors.chatshistory

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatMessageDraft
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageAffiliationUpdate
import net.evvotec.sip.domain.model.messaging.MessageSubjectUpdate

/** A change to one chat of the recent list, as ChatEventsProcessor reports and applies it. */
sealed class ChatEvent {
    /** [message] arrived or was sent in its chat; [chat] is the chat as the server has it, if it was fetched. */
    data class ChatWithNewMessage(val message: Message, val chat: Chat?) : ChatEvent()
    data class SubjectUpdate(val update: MessageSubjectUpdate) : ChatEvent()
    data class AffiliationUpdate(val update: MessageAffiliationUpdate) : ChatEvent()
    data class DraftUpdated(val draft: ChatMessageDraft) : ChatEvent()
    data class MuteStatusUpdated(val jid: String, val isMuted: Boolean) : ChatEvent()
    data class PinStatusUpdated(val jid: String, val pinTime: Long) : ChatEvent()
    data class HideUpdate(val jid: String, val isHidden: Boolean) : ChatEvent()
    data class MarkedAsUnreadSignUpdated(val jid: String, val isMarkedAsUnread: Boolean) : ChatEvent()
    data class ChatIndirectUpdate(val chat: Chat) : ChatEvent()
    data class LastReadChatTimeUpdated(val jid: String, val time: Long) : ChatEvent()
    data class AddedChatUpdate(val chat: Chat) : ChatEvent()
    object Ignored : ChatEvent()
}
