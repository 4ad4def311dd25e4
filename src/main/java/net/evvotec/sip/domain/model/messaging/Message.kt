package net.evvotec.sip.domain.model.messaging

import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment

/** A chat message as the domain layer passes it on: who sent what to which chat, and when. */
class Message(
    @JvmField var uid: String?,
    @JvmField var chatJid: String,
    @JvmField var id: String,
    @JvmField var timestamp: Long,
    @JvmField var senderJid: String?,
    @JvmField var body: String,
    @JvmField var isRead: Boolean,
    @JvmField var chatSubType: ChatSubType,
    @JvmField var subType: MessageSubType,
    @JvmField var isIncoming: Boolean = false,
    @JvmField var stanzaId: String? = null,
    @JvmField var mentions: MutableList<String> = ArrayList(),
    @JvmField var isForwarded: Boolean = false,
    @JvmField var version: Long = 0L,
    @JvmField var createdAt: Long = timestamp,
    @JvmField var sortKey: String? = null,
) : IChatStanza {
    @JvmField var senderFirstName: String? = null
    @JvmField var senderLastName: String? = null
    /** The links found in the text. */
    @JvmField var textEntities: List<String> = emptyList()
    @JvmField var reply: MessageReply? = null
    @JvmField var attachment: MessageAttachment? = null
    @JvmField var isDeleted: Boolean = false
    /** The reactions set on the message, as the store counts them. */
    @JvmField var reactions: List<MessageReaction.Reaction> = emptyList()
    /** Sent without being stored on the server (a no-store hint); not shown as a message. */
    @JvmField var isHidden: Boolean = false

    val isOutgoing: Boolean get() = !isIncoming
    val isUnread: Boolean get() = !isRead
    /** Whether a notification has anything to show: not deleted, with a text or an attachment. */
    val isNotifiable: Boolean get() = !isDeleted && (body.isNotEmpty() || attachment != null)
    val text: String get() = body
    val messageId: String get() = id
    val mentionedJids: List<String> get() = mentions

    override fun getId(): String = id

    override fun getTimestamp(): Long = timestamp

    fun getBody(): String = body

    /** Whether the chat is a room: a channel, a company-number chat or a group MMS. */
    fun isGroupChat(): Boolean = chatSubType != ChatSubType.REGULAR && chatSubType != ChatSubType.SMS

    override fun toString(): String = "Message[id:$id, chatJid:$chatJid, timestamp:$timestamp]"

    /** The same message with another text, its links and its mentions; the other fields are kept. */
    fun copy(text: String = body, textEntities: List<String> = this.textEntities, mentions: MutableList<String> = this.mentions): Message =
        Message(uid, chatJid, id, timestamp, senderJid, text, isRead, chatSubType, subType, isIncoming, stanzaId, mentions, isForwarded, version, createdAt, sortKey)
            .also {
                it.textEntities = textEntities
                it.senderFirstName = senderFirstName
                it.senderLastName = senderLastName
                it.reply = reply
                it.attachment = attachment
                it.isDeleted = isDeleted
                it.reactions = reactions
                it.isHidden = isHidden
            }
}
