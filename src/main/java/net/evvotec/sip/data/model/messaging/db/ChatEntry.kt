/*
 * Holds a stored chat as a read-only snapshot. The mutable Builder is filled while rows are read,
 * then the constructor copies each builder field once into a val. Only jid and chatSubType must be
 * given to the Builder; every other field starts at 0, null, false or an empty list. Setting a
 * builder field after the ChatEntry is made does not change that entry.
 */
package net.evvotec.sip.data.model.messaging.db

/**
 * A chat as stored in chats, with its settings (chat_settings), its last stored item and its
 * participants. Built with [Builder] while the rows are read.
 */
class ChatEntry(builder: Builder) {
    @JvmField val jid: String = builder.jid
    @JvmField val chatSubType: ChatSubType = builder.chatSubType
    @JvmField val name: String? = builder.name
    @JvmField val description: String? = builder.description
    @JvmField val pinTime: Long = builder.pinTime
    @JvmField val lastMessageTime: Long = builder.lastMessageTime
    @JvmField val draftText: String? = builder.draftText
    @JvmField val lastHistoryChangesRequestTime: Long = builder.lastHistoryChangesRequestTime
    @JvmField val lastReadTime: Long = builder.lastReadTime
    @JvmField val unreadCount: Int = builder.unreadCount
    @JvmField val lastPreloadTime: Long = builder.lastPreloadTime
    /**
     * mentionMarker treats any value above 0 as an unread mention; 0, the builder default, means
     * there is none.
     */
    @JvmField val mentionTime: Long = builder.mentionTime
    @JvmField val reactionsTag: Long = builder.reactionsTag
    @JvmField val isHidden: Boolean = builder.isHidden
    @JvmField val isMuted: Boolean = builder.isMuted
    @JvmField val isMarkedUnread: Boolean = builder.isMarkedUnread
    /**
     * Can be any stanza kind; mentionMarker uses it only when it is a MessageEntry, so a subject
     * or affiliation change as the last item gives "".
     */
    @JvmField val lastMessage: IDatabaseChatStanza? = builder.lastMessage
    @JvmField val participants: List<ChatParticipantEntry> = builder.participants
    @JvmField val messages: List<MessageEntry> = builder.messages

    /** The id of the chat's last message when it mentions the user and the mention is unread, else "". */
    fun mentionMarker(): String =
        (lastMessage as? MessageEntry)?.takeIf { mentionTime > 0 && it.isMentioned }?.serverMessageId ?: ""

    class Builder(@JvmField var jid: String, @JvmField var chatSubType: ChatSubType) {
        @JvmField var name: String? = null
        @JvmField var description: String? = null
        @JvmField var pinTime: Long = 0L
        @JvmField var lastMessageTime: Long = 0L
        @JvmField var draftText: String? = null
        @JvmField var lastHistoryChangesRequestTime: Long = 0L
        @JvmField var lastReadTime: Long = 0L
        @JvmField var unreadCount: Int = 0
        @JvmField var lastPreloadTime: Long = 0L
        @JvmField var mentionTime: Long = 0L
        @JvmField var reactionsTag: Long = 0L
        @JvmField var isHidden: Boolean = false
        /**
         * Set by the cursor mapper's applyChatSetting from a chat_settings row with setting 0;
         * isMarkedUnread comes from setting 1 in the same way.
         */
        @JvmField var isMuted: Boolean = false
        @JvmField var isMarkedUnread: Boolean = false
        @JvmField var lastMessage: IDatabaseChatStanza? = null
        @JvmField var participants: List<ChatParticipantEntry> = emptyList()
        @JvmField var messages: List<MessageEntry> = emptyList()
    }
}
