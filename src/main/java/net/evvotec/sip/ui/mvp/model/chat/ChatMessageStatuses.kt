package net.evvotec.sip.ui.mvp.model.chat

import net.evvotec.sip.domain.model.messaging.MessageStatus

/** The delivery state of the chat's outgoing messages by message id, as the list shows them. */
data class ChatMessageStatuses(val statuses: Map<String, MessageStatus> = emptyMap()) {

    fun statusOf(messageId: String?): MessageStatus? = messageId?.let { statuses[it] }

    operator fun plus(other: ChatMessageStatuses): ChatMessageStatuses = ChatMessageStatuses(statuses + other.statuses)
}
