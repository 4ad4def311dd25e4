package net.evvotec.sip.domain.model.messaging

/** A chat as the domain layer sees it: its jid, kind, participants, last message and read state. */
class Chat(
    @JvmField var jid: String,
    @JvmField var name: String,
    @JvmField var mode: ChatMode,
    @JvmField var pinnedAt: Long,
    @JvmField var isMuted: Boolean,
    @JvmField var isMarkedUnread: Boolean,
    @JvmField var isHidden: Boolean,
    @JvmField var lastMessage: IChatStanza?,
    @JvmField var lastMessageTime: Long,
    @JvmField var lastReadMessageId: String?,
    @JvmField var lastReadTime: Long,
    @JvmField var description: String?,
    @JvmField var lastMentionTime: Long,
    @JvmField var unreadCount: Long,
) {
    /** What a chat's members may not do, as the server announces it. */
    enum class Restrictions {
        REACTIONS_NOT_ALLOWED,
        REPLIES_NOT_ALLOWED,
        PRESENCE_NOT_ALLOWED
    }

    @JvmField val participants: MutableList<String> = ArrayList()
    @JvmField val restrictions: ArrayList<Restrictions> = ArrayList()
    @JvmField var subject: String? = null
    var messages: List<Message> = emptyList()

    /** What the user left typed in the chat, if anything. */
    var draft: ChatMessageDraft? = null

    /** The status of the chat's last message, once looked up. */
    var messageStatus: MessageStatus? = null

    // The names the chats-history code uses for the fields above.
    var lastStanza: IChatStanza?
        get() = lastMessage
        set(value) { lastMessage = value }
    val stanza: IChatStanza? get() = lastMessage
    var lastActivityTime: Long
        get() = lastMessageTime
        set(value) { lastMessageTime = value }
    val timestamp: Long get() = lastMessageTime
    var isMarkedAsUnread: Boolean
        get() = isMarkedUnread
        set(value) { isMarkedUnread = value }
    var pinTime: Long
        get() = pinnedAt
        set(value) { pinnedAt = value }

    val title: String get() = subject?.takeIf { it.isNotEmpty() } ?: name
    val isGroupChat: Boolean get() = isGroup()
    val isVisible: Boolean get() = !isHidden
    val participantJids: List<String> get() = participants

    fun addParticipant(participantJid: String) {
        if (!participants.contains(participantJid)) participants.add(participantJid)
    }

    fun addParticipantJid(participantJid: String) = addParticipant(participantJid)

    fun isGroup(): Boolean = mode == ChatMode.PUBLIC || mode == ChatMode.PRIVATE || mode == ChatMode.GROUP_MMS

    fun isChannel(): Boolean = mode == ChatMode.PUBLIC || mode == ChatMode.PRIVATE

    /** Whether the chat's stored messages are still to be loaded: it has a last item but no messages yet. */
    fun shouldLoadMessages(): Boolean = messages.isEmpty() && lastMessage != null

    fun isPrivate(): Boolean = mode == ChatMode.PRIVATE

    fun isSms(): Boolean = mode == ChatMode.SMS

    fun isCompanySms(): Boolean = mode == ChatMode.COMPANY_NUMBER

    fun isGroupMms(): Boolean = mode == ChatMode.GROUP_MMS

    fun isSmsGroup(): Boolean = mode == ChatMode.GROUP_MMS || mode == ChatMode.COMPANY_NUMBER

    fun isUnread(): Boolean = unreadCount > 0 || isMarkedUnread

    fun updateUnreadCount(count: Long) {
        unreadCount = count
    }
}

/** Whether the chat is still one the user takes part in: it is not hidden from the history. */
fun Chat.isActive(): Boolean = !isHidden
