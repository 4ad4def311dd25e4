package net.evvotec.sip.domain.model.gcm.mapper

import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.domain.model.gcm.MessageGcmData
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageStatus
import net.evvotec.sip.domain.model.messaging.MessageSubType

/**
 * The message a push carries. When pushes carry incomplete messages (a feature flag), the copy
 * gets version 0, so the full message from the server replaces it.
 */
fun MessageGcmData.toMessage(isIncomplete: Boolean, currentUserJid: String): Message {
    val isIncoming = !isOutgoing && senderJid != currentUserJid
    return Message(
        null,
        chatJid,
        messageId,
        timestamp,
        senderJid,
        body,
        !isIncoming || status == MessageStatus.DISPLAYED,
        ChatSubType.REGULAR,
        MessageSubType.REGULAR,
        isIncoming = isIncoming,
        version = if (isIncomplete) 0L else version,
        createdAt = timestamp,
        sortKey = sortKey,
    )
}
