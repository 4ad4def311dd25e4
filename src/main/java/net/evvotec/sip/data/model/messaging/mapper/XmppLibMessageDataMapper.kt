/*
 * Builds the Smack extension elements that outgoing messages carry (a reply, XEP-0372 references
 * and XEP-0446 file metadata). It also maps the entities the XMPP layer delivers into domain
 * chats, messages, updates and reactions. Writers and readers share the element names and
 * namespaces in the companion. replyElement and toFileAttachmentExtension write what toMessage and
 * toAttachment read, and mergeRecipientsExtension writes the mention references that mentionedJids
 * reads. The mapper keeps no state, and fields the wire does not carry get zero, false or null
 * defaults.
 */
package net.evvotec.sip.data.model.messaging.mapper

import net.evvotec.sip.domain.model.messaging.search.FoundPublicChannel
import javax.inject.Inject
import net.evvotec.sip.data.datasource.xmpp.managers.recent.elements.RecentRequestIQResult
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.model.messaging.xmpp.AffiliationChangeEntity
import net.evvotec.sip.data.model.messaging.xmpp.ChannelInfoChangeEntity
import net.evvotec.sip.data.model.messaging.xmpp.ChatEntity
import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity
import net.evvotec.sip.data.model.messaging.xmpp.GroupMmsEntity
import net.evvotec.sip.data.model.messaging.xmpp.HistoryResult
import net.evvotec.sip.data.model.messaging.xmpp.SubjectUpdateEntity
import net.evvotec.sip.data.model.messaging.xmpp.MessageEntity
import net.evvotec.sip.data.model.messaging.xmpp.MessageReactionEntity
import net.evvotec.sip.data.model.messaging.xmpp.MessageUpdateEntity
import net.evvotec.sip.domain.model.messaging.Affiliation
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageAffiliationUpdate
import net.evvotec.sip.domain.model.messaging.MessageHistoryResult
import net.evvotec.sip.domain.model.messaging.MessageReaction
import net.evvotec.sip.domain.model.messaging.MessageReply
import net.evvotec.sip.domain.model.messaging.MessageStatus
import net.evvotec.sip.domain.model.messaging.MessageSubjectUpdate
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.domain.model.messaging.MessageEdited
import net.evvotec.sip.domain.model.messaging.MessageRemoved
import net.evvotec.sip.domain.model.messaging.MessageUpdate
import net.evvotec.sip.domain.model.messaging.RecentHistoryResult
import net.evvotec.sip.domain.model.messaging.attachments.LoadFileStatus
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.StandardExtensionElement

/**
 * Between the app's messages and what goes over XMPP: the message extensions (reply, file,
 * mentions and links) and the entities the wrapper hands over.
 */
class XmppLibMessageDataMapper @Inject constructor() {

    /** A reply to [message], named by its uid. */
    fun createReplyExtension(replyMessageUid: String?, message: Message): ExtensionElement =
        replyElement(replyMessageUid.orEmpty(), message.senderJid, message.body)

    /**
     * Writes the same reply element as createReplyExtension, taken from a stored reply instead of
     * a message.
     */
    fun toReplyExtension(reply: MessageReply): ExtensionElement =
        replyElement(reply.messageId, reply.senderJid, reply.text)

    /**
     * The id attribute is always written, empty when the caller had no id; the to attribute and
     * the text are added only when present.
     */
    private fun replyElement(messageId: String, senderJid: String?, text: String?): ExtensionElement {
        val builder = StandardExtensionElement.builder(REPLY_ELEMENT, REPLY_NAMESPACE).addAttribute("id", messageId)
        senderJid?.let { builder.addAttribute("to", it) }
        text?.let { builder.setText(it) }
        return builder.build()
    }

    /** The mentioned JIDs of a message text; null when there are none. */
    fun createRecipientsExtension(text: String, mentions: List<String?>?): ExtensionElement? =
        mergeRecipientsExtension(mentions, null)

    /** Mentions and links as references (XEP-0372); null when there are none. */
    fun mergeRecipientsExtension(mentions: List<String?>?, links: List<String?>?): ExtensionElement? {
        val references = mentions.orEmpty().filterNotNull().map { reference("mention", "xmpp:$it") } +
                links.orEmpty().filterNotNull().map { reference("data", it) }
        // Returning null rather than an empty element lets callers such as toMessageEntity attach
        // nothing.
        if (references.isEmpty()) return null
        val builder = StandardExtensionElement.builder(REFERENCES_ELEMENT, REFERENCE_NAMESPACE)
        references.forEach { builder.addElement(it) }
        return builder.build()
    }

    private fun reference(type: String, uri: String): StandardExtensionElement =
        StandardExtensionElement.builder("reference", REFERENCE_NAMESPACE)
            .addAttribute("type", type).addAttribute("uri", uri).build()

    /** The file of a message (XEP-0446 metadata, with where to fetch it); null for no file. */
    fun toFileAttachmentExtension(attachment: MessageAttachment?): ExtensionElement? {
        attachment ?: return null
        val builder = StandardExtensionElement.builder(FILE_ELEMENT, FILE_NAMESPACE).addAttribute("id", attachment.id)
        attachment.fileName?.let { builder.addElement("name", it) }
        attachment.mimeType?.let { builder.addElement("media-type", it) }
        // Size is written even when it is 0, so the reader always finds it.
        builder.addElement("size", attachment.fileSize.toString())
        // Dimensions are written only as a pair of positive values; otherwise toAttachment reads 0
        // for both.
        if (attachment.width > 0 && attachment.height > 0) {
            builder.addElement("width", attachment.width.toString()).addElement("height", attachment.height.toString())
        }
        attachment.url?.let { builder.addElement("url", it) }
        return builder.build()
    }

    /** The file of an upload, named by the record's uid, with where it was uploaded to once it has a slot. */
    fun toAttachmentExtension(record: UploadFileRecord): ExtensionElement {
        // The record's uid is the file id. Name and size are always written, and no dimensions are
        // sent.
        val builder = StandardExtensionElement.builder(FILE_ELEMENT, FILE_NAMESPACE)
            .addAttribute("id", record.uid.toString())
            .addElement("name", record.fileName)
            .addElement("size", record.fileSize.toString())
        record.mimeType?.let { builder.addElement("media-type", it) }
        // The url appears only once the record has an upload slot, so an element built before that
        // has none.
        record.slot?.let { builder.addElement("url", it.url.toString()) }
        return builder.build()
    }

    /** The status a chat marker `displayed` reports. */
    fun displayedStatus(): MessageStatus = MessageStatus.DISPLAYED

    fun createReactionEntity(
        senderJid: String,
        chatJid: String,
        messageId: String,
        reaction: String,
        operation: MessageReaction.Operation
    ): MessageReactionEntity = MessageReactionEntity(senderJid, chatJid, messageId, reaction, operation)

    /**
     * The message's stanza id goes in as the archive id. Attachment and reply stay null here. The
     * items hold one references element only when the message has mentions.
     */
    fun toMessageEntity(message: Message): MessageEntity = MessageEntity(
        message.id,
        message.stanzaId,
        message.chatJid,
        message.timestamp,
        message.chatSubType,
        message.isIncoming,
        message.senderJid,
        message.body,
        null,
        null,
        listOfNotNull(mergeRecipientsExtension(message.mentions, null))
    )

    /**
     * The entity id is passed as both message ids and a missing body becomes empty. Only SMS chats
     * give an SMS subtype; every other chat subtype gives REGULAR.
     */
    fun toMessage(entity: MessageEntity): Message = Message(
        entity.id,
        entity.chatJid,
        entity.id,
        entity.timestamp,
        entity.senderJid,
        entity.body.orEmpty(),
        !entity.isIncoming,
        entity.chatSubType,
        if (entity.chatSubType == ChatSubType.SMS) MessageSubType.SMS else MessageSubType.REGULAR,
        entity.isIncoming,
        entity.archiveId,
        mentionedJids(entity.items)
    ).apply {
        attachment = toAttachment(entity.attachment)
        // Only a StandardExtensionElement is read as a reply. A missing id becomes empty, while
        // sender and text stay null when absent.
        reply = (entity.replyExtension as? StandardExtensionElement)?.let { MessageReply(it.getAttributeValue("id").orEmpty(), it.getAttributeValue("to"), it.text) }
    }

    /** The file a message's file element names (as [toFileAttachmentExtension] writes it); null for none. */
    private fun toAttachment(element: ExtensionElement?): MessageAttachment? {
        // Anything that is not a StandardExtensionElement, including null, means no file.
        val file = element as? StandardExtensionElement ?: return null
        fun value(name: String) = file.getFirstElement(name)?.text
        val url = value("url")
        // The id falls back to the url, then to empty. A missing or unparsable size, width or
        // height becomes 0, and the file starts IDLE with progress 0.
        return MessageAttachment(
            file.getAttributeValue("id") ?: url.orEmpty(), value("name"), value("size")?.toLongOrNull() ?: 0L, value("media-type"),
            LoadFileStatus(LoadFileStatus.LoadState.IDLE, 0), value("width")?.toIntOrNull() ?: 0, value("height")?.toIntOrNull() ?: 0, url
        )
    }

    /** The JIDs a message's references mention (`<reference type="mention" uri="xmpp:…"/>`). */
    private fun mentionedJids(items: List<ExtensionElement>?): MutableList<String> =
        items.orEmpty().filterIsInstance<StandardExtensionElement>().flatMap { it.getElements("reference") }
            .filter { it.getAttributeValue("type") == "mention" }.mapNotNull { it.getAttributeValue("uri")?.removePrefix("xmpp:") }.toMutableList()

    /**
     * The count and newest timestamp (0 for an empty page) are taken first, then each message is
     * converted through toMessage and added in the order received.
     */
    fun toMessageHistoryResult(result: HistoryResult): MessageHistoryResult {
        val history = MessageHistoryResult(result.messages.size, result.messages.maxOfOrNull { it.timestamp } ?: 0L)
        result.messages.forEach { history.addMessage(toMessage(it)) }
        return history
    }

    /** The recent list as chats, each with its last message; [accountJid] tells which were sent. */
    fun toRecentHistoryResult(result: RecentRequestIQResult, accountJid: String): RecentHistoryResult =
        RecentHistoryResult(result.chats.map { recent ->
            val last = recent.lastMessage?.takeIf { !it.removed }?.let {
                // The resource is dropped, so bob@host/phone gives bob@host and the comparison
                // with accountJid works on bare jids. A sender other than accountJid is passed in
                // the slot where toMessage passes isIncoming. The boolean after the body is true
                // only when the chat has no unread messages. A removed last message is skipped,
                // leaving the chat without one and its last time at 0.
                val senderJid = it.from?.substringBefore('/')
                Message(
                    it.id, recent.jid, it.id, it.timestamp, senderJid, it.body.orEmpty(), recent.unreadCount == 0,
                    ChatSubType.REGULAR, MessageSubType.REGULAR, senderJid != accountJid, it.id, version = it.version.toLong()
                )
            }
            // Type groupchat gives PRIVATE and anything else gives REGULAR. The name is the jid's
            // local part, and the pin, read and mention times start at 0.
            Chat(
                recent.jid, recent.jid.substringBefore('@'), if (recent.type == "groupchat") ChatMode.PRIVATE else ChatMode.REGULAR,
                0L, recent.muted, false, false, last, last?.timestamp ?: 0L, null, 0L, null, 0L, recent.unreadCount.toLong()
            )
        })

    fun toMessageUpdate(entity: MessageUpdateEntity): MessageUpdate {
        // A removal carries no message, only the chat, the id and the new version.
        if (entity.isRemoved) return MessageRemoved(entity.chatJid, entity.messageId, entity.version.toLong())
        // The edited message has no sender and regular types; only the id, chat, time, body and
        // version come from the update.
        val message = Message(
            entity.messageId, entity.chatJid, entity.messageId, entity.timestamp, null, entity.body.orEmpty(), true,
            ChatSubType.REGULAR, MessageSubType.REGULAR, version = entity.version.toLong()
        )
        return MessageEdited(entity.chatJid, entity.messageId, entity.version.toLong(), message)
    }

    /**
     * Each event counts as one reaction, marked as the current user's when its author is
     * accountJid.
     */
    fun toMessageReaction(accountJid: String, entity: MessageReactionEntity): MessageReaction = MessageReaction(
        entity.chatJid,
        entity.messageId,
        entity.authorJid,
        MessageReaction.Reaction(entity.reaction, 1, entity.authorJid == accountJid),
        entity.operation
    )

    /** A group chat the user is in; a channel is PUBLIC or PRIVATE by its privacy. */
    fun mapChat(entity: ChatEntity): Chat = mapChannel(entity)

    /** A public channel the server's channel search found. */
    fun mapFoundChannel(entity: ChatEntity): FoundPublicChannel =
        FoundPublicChannel(entity.id, entity.name, entity.description, entity.participants)

    /**
     * Privacy public in any letter case gives PUBLIC; anything else, including empty, gives
     * PRIVATE.
     */
    fun mapChannel(entity: ChatEntity): Chat = groupChat(
        entity.id, entity.name, entity.description, entity.participants,
        if (entity.privacy.equals("public", ignoreCase = true)) ChatMode.PUBLIC else ChatMode.PRIVATE
    )

    fun mapGroupMms(entity: GroupMmsEntity): Chat =
        groupChat(entity.id, entity.name, entity.description, entity.participants, ChatMode.GROUP_MMS)

    /**
     * A missing name falls back to the jid's local part. Pin, mute, unread mark, hidden, last
     * message, read, mention and unread counts all start empty or zero, and each participant jid
     * is added in order.
     */
    private fun groupChat(jid: String, name: String?, description: String?, participants: List<String>, mode: ChatMode): Chat =
        Chat(jid, name ?: jid.substringBefore('@'), mode, 0L, false, false, false, null, 0L, null, 0L, description, 0L, 0L)
            .apply { participants.forEach { addParticipant(it) } }

    /**
     * The same field copy as DbMessageDataMapper.mapSmsGroup.
     */
    fun mapCompanySmsGroup(group: CompanySmsGroupEntity.Group): CompanySmsGroup =
        CompanySmsGroup(group.id, group.name, group.phone, group.memberJids, group.channels)

    /**
     * The Smack affiliation is passed by its enum name to Affiliation.fromValue; the member's jid
     * may be null.
     */
    fun mapAffiliationChange(entity: AffiliationChangeEntity): MessageAffiliationUpdate = MessageAffiliationUpdate(
        entity.timestamp, entity.id, entity.chatJid, entity.authorJid, entity.affiliationItem.jid,
        Affiliation.fromValue(entity.affiliationItem.affiliation.name)
    )

    /**
     * The entity id also serves as the stanza id; author name and chat subtype are left null.
     */
    fun mapSubjectUpdate(entity: SubjectUpdateEntity): MessageSubjectUpdate = MessageSubjectUpdate(
        entity.timestamp, entity.id, entity.chatJid, entity.authorJid, entity.subject, null, entity.id, null, entity.isOwn
    )

    /**
     * The new channel name is carried as the subject and the description is set afterwards; the
     * change is never marked as own.
     */
    fun mapChannelInfoChange(entity: ChannelInfoChangeEntity): MessageSubjectUpdate = MessageSubjectUpdate(
        entity.timestamp, entity.id, entity.chatJid, entity.authorJid, entity.name, null, entity.id, null, false
    ).apply { description = entity.description }

    /** The mentioned JIDs of a group message. */
    fun mapItems(items: List<*>?): List<String> = items.orEmpty().mapNotNull { it?.toString() }

    /** The links in a message text. */
    fun buildBodyEntities(body: String?, items: List<*>?): List<String> {
        val text = body ?: return emptyList()
        // Matching uses Android's WEB_URL pattern, and each match is collected in text order.
        val matcher = android.util.Patterns.WEB_URL.matcher(text)
        val links = ArrayList<String>()
        while (matcher.find()) links.add(matcher.group())
        return links
    }

    /** Mentions and links of a group message as one references element; null when there are none. */
    fun buildBodyExtensions(body: String?, items: List<*>?): ExtensionElement? =
        mergeRecipientsExtension(mapItems(items), buildBodyEntities(body, items))

    /**
     * Writers and readers above use these same constants, which keeps the elements they build and
     * parse in step.
     */
    companion object {
        const val REPLY_ELEMENT = "reply"
        const val REPLY_NAMESPACE = "urn:xmpp:reply:0"
        const val REFERENCES_ELEMENT = "references"
        const val REFERENCE_NAMESPACE = "urn:xmpp:reference:0"
        const val FILE_ELEMENT = "file"
        const val FILE_NAMESPACE = "urn:xmpp:file:metadata:0"
    }
}
