package net.evvotec.sip.data.model.messaging.db

/**
 * One chat of the server's recent-chats list as it is saved: the chat row, its participants and
 * its last item ([lastStanza]). [skipParticipants] leaves the stored participants as they are.
 */
class ChatHistoryEntry(
    @JvmField val jid: String,
    @JvmField val name: String?,
    @JvmField val description: String?,
    @JvmField val chatSubType: ChatSubType,
    @JvmField val isGroup: Boolean,
    @JvmField val mentionTime: Long,
    @JvmField val isHidden: Boolean,
    @JvmField val pinTime: Long,
    @JvmField val lastReadTime: Long?,
    @JvmField val unreadCount: Int,
    @JvmField val participants: Collection<String>,
    @JvmField val skipParticipants: Boolean,
    @JvmField val lastStanza: IDatabaseChatStanza?
)
