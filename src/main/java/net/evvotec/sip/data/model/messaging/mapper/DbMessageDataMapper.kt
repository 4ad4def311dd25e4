/*
 * Converts messaging data between the domain models and the database entries, in both directions.
 * Messages go out through toMessageEntry and come back through the private mapMessageEntry in the
 * companion. Chats go out as ChatHistoryEntry rows through toEntries, which routes the last stanza
 * by kind through toStanzaEntry, and come back through mapChat. The mapper keeps no state, and the
 * companion functions are static so Java code can call them without an instance. Some detail is
 * lost on a round trip: subtypes other than SMS and MEETING read back as REGULAR, and mentions
 * shrink to one flag for the current user.
 */
package net.evvotec.sip.data.model.messaging.mapper

import javax.inject.Inject
import net.evvotec.sip.data.model.messaging.db.AffiliationUpdateEntry
import net.evvotec.sip.data.model.messaging.db.ChatEntry
import net.evvotec.sip.data.model.messaging.db.ChatHistoryEntry
import net.evvotec.sip.data.model.messaging.db.ChatParticipantEntry
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.model.messaging.db.IDatabaseChatStanza
import net.evvotec.sip.data.model.messaging.db.MessageAttachmentObject
import net.evvotec.sip.data.model.messaging.db.MessageDbSubType
import net.evvotec.sip.data.model.messaging.db.MessageDbUpdateState
import net.evvotec.sip.data.model.messaging.db.MessageEntry
import net.evvotec.sip.data.model.messaging.db.MessageReplyObject
import net.evvotec.sip.data.model.messaging.db.MessageStatusEntry
import net.evvotec.sip.data.model.messaging.db.SubjectUpdateEntry
import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.domain.model.messaging.IChatStanza
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageAffiliationUpdate
import net.evvotec.sip.domain.model.messaging.MessageReaction
import net.evvotec.sip.domain.model.messaging.MessageReply
import net.evvotec.sip.domain.model.messaging.MessageStatus
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.domain.model.messaging.MessageSubjectUpdate
import net.evvotec.sip.domain.model.messaging.attachments.LoadFileStatus
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment
import net.evvotec.sip.utils.messaging.JidUtils

/**
 * Maps between the domain messaging models and the stored (database) ones. [ownJid] arguments
 * name the current user: a stored message is marked mentioned when it mentions them.
 */
class DbMessageDataMapper @Inject constructor() {

    /**
     * Copies the five group fields; the group's loaded chats list is not carried over.
     */
    fun mapSmsGroup(group: CompanySmsGroupEntity.Group): CompanySmsGroup =
        CompanySmsGroup(group.id, group.name, group.phone, group.memberJids, group.channels)

    /**
     * Delegates to the companion's mapMessageEntry, which turns the mention flag back into a
     * mention only when ownJid is non-null.
     */
    fun toMessage(ownJid: String?, entry: MessageEntry): Message = mapMessageEntry(ownJid, entry)

    /**
     * A deleted message is stored as REMOVED whatever its subtype, and mapMessageEntry reads
     * REMOVED back as deleted with a REGULAR subtype. Mentions become one boolean: with mentions
     * [a, b] and ownJid b the flag is true, and reading back yields mentions [b] only.
     */
    fun toMessageEntry(ownJid: String?, message: Message): MessageEntry = MessageEntry(
        message.id, message.uid, message.chatJid, message.chatSubType, message.senderJid, message.timestamp, message.body,
        if (message.isDeleted) MessageDbSubType.REMOVED else toDbSubType(message.subType), MessageDbUpdateState.NONE,
        message.version, null, ownJid != null && message.mentions.contains(ownJid), true, message.isOutgoing,
        message.attachment?.let { toAttachmentObject(it) },
        message.reply?.let {
            // The reply's message id fills both of the first two fields. A missing sender or text
            // is stored as an empty string, so it reads back as empty rather than null. The
            // subtype is always REGULAR and both numbers are zero.
            MessageReplyObject(it.messageId, it.messageId, it.senderJid.orEmpty(), it.text.orEmpty(), MessageDbSubType.REGULAR,
                0L, 0L, it.attachment?.let { attachment -> toAttachmentObject(attachment) })
        }
    )

    /**
     * Status is matched by ordinal into the database enum, so both enums must keep the same order;
     * a domain status whose ordinal the database enum lacks throws. The own flag is the inverse of
     * incoming, and mapStatuses reverses it.
     */
    fun toStatusEntry(update: MessageStatusUpdate): MessageStatusEntry = MessageStatusEntry(
        update.messageId, update.chatJid, update.timestamp, !update.incoming,
        net.evvotec.sip.data.model.messaging.db.MessageStatus.entries[update.status.ordinal]
    )

    /** The chats as the recent-chats list saves them, with their members and last item; the last message of a chat in [byEvent] goes as not outgoing. */
    @JvmOverloads
    fun toEntries(ownJid: String?, chats: Collection<*>, byEvent: Collection<String> = emptyList()): ArrayList<ChatHistoryEntry> = chats.mapTo(ArrayList()) {
        // Every element must be a Chat, otherwise the cast throws ClassCastException.
        val chat = it as Chat
        // For chats listed in byEvent, a copy of the last Message is flagged incoming, so the
        // chat's own message object is left unchanged. Other stanza kinds pass through, and kinds
        // toStanzaEntry does not know are stored as null.
        ChatHistoryEntry(
            chat.jid, chat.name, chat.description, toChatSubType(chat.mode), chat.isGroup(), chat.lastMentionTime, chat.isHidden,
            chat.pinnedAt, chat.lastReadTime, chat.unreadCount.toInt(), chat.participants.toList(), false,
            chat.lastMessage?.let { stanza -> toStanzaEntry(ownJid, if (stanza is Message && chat.jid in byEvent) stanza.copy().also { m -> m.isIncoming = true } else stanza) }
        )
    }

    fun mapChat(entry: ChatEntry, ownJid: String?): Chat {
        // Known subtypes map one to one. For any other subtype the jid decides: a group jid
        // becomes PRIVATE and anything else becomes REGULAR.
        val mode = when (entry.chatSubType) {
            ChatSubType.PUBLIC -> ChatMode.PUBLIC
            ChatSubType.PRIVATE -> ChatMode.PRIVATE
            ChatSubType.SMS -> ChatMode.SMS
            ChatSubType.COMPANY_NUMBER -> ChatMode.COMPANY_NUMBER
            ChatSubType.GROUP_MMS -> ChatMode.GROUP_MMS
            else -> if (JidUtils.isGroupJid(entry.jid)) ChatMode.PRIVATE else ChatMode.REGULAR
        }
        // Only the three stored stanza kinds are restored; any other stored value leaves the chat
        // without a last stanza.
        val lastMessage: IChatStanza? = when (val last = entry.lastMessage) {
            is MessageEntry -> mapMessageEntry(ownJid, last)
            is SubjectUpdateEntry -> toSubjectUpdate(last)
            is AffiliationUpdateEntry -> toAffiliationUpdate(last)
            else -> null
        }
        return Chat(
            entry.jid, entry.name ?: entry.jid.substringBefore('@'), mode, entry.pinTime, entry.isMuted, entry.isMarkedUnread,
            entry.isHidden, lastMessage, entry.lastMessageTime, null, entry.lastReadTime, entry.description, entry.mentionTime,
            entry.unreadCount.toLong()
        ).apply { entry.participants.forEach { addParticipant(it.jid) } }
    }

    /**
     * Each element must be a ChatEntry, otherwise the cast throws; the order is kept.
     */
    fun mapChats(ownJid: String?, entries: List<*>): List<Chat> = entries.map { mapChat(it as ChatEntry, ownJid) }

    /**
     * Routes by stanza kind to the matching entry builder; any kind other than message, subject
     * update and affiliation update gives null.
     */
    private fun toStanzaEntry(ownJid: String?, stanza: IChatStanza): IDatabaseChatStanza? = when (stanza) {
        is Message -> toMessageEntry(ownJid, stanza)
        is MessageSubjectUpdate -> toSubjectUpdateEntry(stanza)
        is MessageAffiliationUpdate -> toAffiliationUpdateEntry(stanza)
        else -> null
    }

    companion object {
        /**
         * A null mode, REGULAR, or any mode not listed is stored as REGULAR; mapChat reverses the
         * listed ones.
         */
        @JvmStatic
        fun toChatSubType(mode: ChatMode?): ChatSubType = when (mode) {
            ChatMode.PUBLIC -> ChatSubType.PUBLIC
            ChatMode.PRIVATE -> ChatSubType.PRIVATE
            ChatMode.SMS -> ChatSubType.SMS
            ChatMode.COMPANY_NUMBER -> ChatSubType.COMPANY_NUMBER
            ChatMode.GROUP_MMS -> ChatSubType.GROUP_MMS
            else -> ChatSubType.REGULAR
        }

        /**
         * Only SMS and MEETING survive and every other subtype collapses to REGULAR; the caller
         * decides REMOVED, not this function.
         */
        @JvmStatic
        fun toDbSubType(subType: MessageSubType): MessageDbSubType = when (subType) {
            MessageSubType.SMS -> MessageDbSubType.SMS
            MessageSubType.MEETING -> MessageDbSubType.MEETING
            else -> MessageDbSubType.REGULAR
        }

        @JvmStatic
        fun toSubjectUpdateEntry(update: MessageSubjectUpdate): SubjectUpdateEntry = SubjectUpdateEntry(
            update.timestamp, update.id, update.chatJid, update.authorJid, update.subject, update.authorName, update.stanzaId,
            update.chatSubType, update.isOwn, update.description
        )

        /**
         * The description is set after construction because the constructor call does not take it.
         */
        @JvmStatic
        fun toSubjectUpdate(entry: SubjectUpdateEntry): MessageSubjectUpdate = MessageSubjectUpdate(
            entry.timestamp, entry.id, entry.chatJid, entry.authorJid, entry.subject, entry.authorName, entry.stanzaId,
            entry.chatSubType, entry.isOwn
        ).apply { description = entry.description }

        /**
         * The stored fields the domain update has no value for are written as two nulls and false.
         */
        @JvmStatic
        fun toAffiliationUpdateEntry(update: MessageAffiliationUpdate): AffiliationUpdateEntry = AffiliationUpdateEntry(
            update.timestamp, update.id, update.chatJid, update.authorJid, update.participantJid, update.affiliation, null, null,
            false
        )

        /**
         * The stored target jid becomes the update's participant jid, mirroring
         * toAffiliationUpdateEntry.
         */
        @JvmStatic
        fun toAffiliationUpdate(entry: AffiliationUpdateEntry): MessageAffiliationUpdate = MessageAffiliationUpdate(
            entry.timestamp, entry.id, entry.chatJid, entry.authorJid, entry.targetJid, entry.affiliation
        )

        /**
         * A null list gives an empty list. Because no own jid is passed, stored mention flags are
         * not turned back into mentions.
         */
        @JvmStatic
        fun mapMessageEntries(entries: List<*>?): ArrayList<Message> =
            entries.orEmpty().mapTo(ArrayList()) { mapMessageEntry(null, it as MessageEntry) }

        /** The members' jids. */
        @JvmStatic
        fun mapGroupMembers(members: List<*>): List<String> = members.map { (it as ChatParticipantEntry).jid }

        /**
         * Each element must be a MessageStatusEntry. The status is matched back by ordinal and
         * isOwn is inverted into incoming, undoing toStatusEntry.
         */
        @JvmStatic
        fun mapStatuses(statuses: List<*>): List<MessageStatusUpdate> = statuses.map {
            val entry = it as MessageStatusEntry
            MessageStatusUpdate(
                entry.serverMessageId, entry.chatJid, MessageStatus.entries[entry.status.ordinal], entry.timestamp, !entry.isOwn
            )
        }

        /**
         * A null stored chat subtype reads as REGULAR, and the stored outgoing flag is inverted
         * into incoming. REMOVED maps to a REGULAR subtype, with isDeleted set below.
         */
        private fun mapMessageEntry(ownJid: String?, entry: MessageEntry): Message = Message(
            entry.uid, entry.chatJid, entry.serverMessageId, entry.timestamp, entry.senderJid, entry.body, true,
            entry.chatSubType ?: ChatSubType.REGULAR,
            when (entry.subType) {
                MessageDbSubType.SMS -> MessageSubType.SMS
                MessageDbSubType.MEETING -> MessageSubType.MEETING
                else -> MessageSubType.REGULAR
            },
            !entry.isOutgoing, version = entry.version
        ).apply {
            // Restores the single mention that toMessageEntry kept as a flag; other mentioned jids
            // were never stored.
            if (entry.isMentioned && ownJid != null) mentions.add(ownJid)
            isDeleted = entry.subType == MessageDbSubType.REMOVED
            attachment = entry.attachment?.let { toAttachment(it) }
            // The reply is rebuilt from the stored target server id, sender and body, and its
            // attachment also goes through toAttachment.
            reply = entry.reply?.let { MessageReply(it.targetServerMessageId, it.senderId, it.body, it.attachment?.let { a -> toAttachment(a) }) }
            reactions = entry.reactions.map { MessageReaction.Reaction(it.reactionId, it.counter, it.isCurrentUserReacted) }
        }

        /**
         * A missing size, width or height becomes 0. The state is LOADED only when a local path is
         * stored, otherwise IDLE, with progress -1. The slot url fills both the first field and
         * the url, and toAttachmentObject writes no local path, so attachments it stored read back
         * IDLE.
         */
        private fun toAttachment(stored: MessageAttachmentObject): MessageAttachment = MessageAttachment(
            stored.slotUrl, stored.fileName, stored.fileSize ?: 0L, stored.mimeType,
            LoadFileStatus(if (stored.localPath != null) LoadFileStatus.LoadState.LOADED else LoadFileStatus.LoadState.IDLE, -1),
            stored.width ?: 0, stored.height ?: 0, stored.slotUrl
        )

        /**
         * The first field takes the url, or the id when there is no url; a missing file name is
         * stored as an empty string.
         */
        private fun toAttachmentObject(attachment: MessageAttachment): MessageAttachmentObject = MessageAttachmentObject(
            attachment.url ?: attachment.id, attachment.fileName.orEmpty(), attachment.mimeType, attachment.fileSize,
            attachment.width, attachment.height, null
        )
    }
}
