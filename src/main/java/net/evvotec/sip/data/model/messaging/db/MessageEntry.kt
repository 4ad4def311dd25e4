/*
 * Holds one stored message. As an IDatabaseChatStanza it can stand as a chat's last item and sorts
 * by timestamp among subject and affiliation changes.
 */
package net.evvotec.sip.data.model.messaging.db

/** A chat message as stored in messages, with its attachment, the message it replies to and its reactions. */
class MessageEntry(
    @JvmField val serverMessageId: String,
    @JvmField val uid: String?,
    @JvmField val chatJid: String,
    @JvmField val chatSubType: ChatSubType?,
    @JvmField val senderJid: String?,
    @JvmField val timestamp: Long,
    @JvmField val body: String,
    @JvmField val subType: MessageDbSubType,
    @JvmField val updateState: MessageDbUpdateState,
    @JvmField val version: Long,
    @JvmField val format: String?,
    @JvmField val isMentioned: Boolean,
    @JvmField val isCompleted: Boolean,
    @JvmField val isOutgoing: Boolean,
    @JvmField val attachment: MessageAttachmentObject?,
    @JvmField val reply: MessageReplyObject?
) : IDatabaseChatStanza {
    /**
     * Not a constructor value: it starts empty, and toMessageEntries does not fill it, so
     * reactions have to be added to this list after the entry is built.
     */
    @JvmField
    val reactions: MutableList<ReactionEntry> = ArrayList()

    override fun getChatJid(): String = chatJid

    override fun getChatSubType(): ChatSubType? = chatSubType

    override fun getSenderJid(): String? = senderJid

    override fun getTimestamp(): Long = timestamp

    /**
     * Shows only the id, chat and timestamp, not the body.
     */
    override fun toString(): String = "MessageEntry[serverMessageId:$serverMessageId, chatJid:$chatJid, timestamp:$timestamp]"
}
