package net.evvotec.sip.data.model.messaging.xmpp

import net.evvotec.sip.data.model.messaging.db.ChatSubType
import org.jivesoftware.smack.packet.ExtensionElement

/**
 * One chat message as it goes over XMPP: its stanza id, the server's archive id once it has one,
 * the chat, who sent it, the text, and the extensions it carries (file, reply, mentions).
 */
data class MessageEntity(
    val id: String,
    val archiveId: String?,
    val chatJid: String,
    val timestamp: Long,
    val chatSubType: ChatSubType,
    val isIncoming: Boolean,
    val senderJid: String?,
    val body: String?,
    val attachment: ExtensionElement?,
    val replyExtension: ExtensionElement?,
    val items: List<ExtensionElement>?
)
