package net.evvotec.sip.domain.model.messaging

/** A message replaced on the server by [updatedMessage] at [version]. */
class MessageEdited(chatJid: String, messageId: String, version: Long, updatedMessage: Message) :
    MessageUpdate(chatJid, messageId, updatedMessage, false, version)
