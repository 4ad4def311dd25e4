package net.evvotec.sip.domain.model.messaging

/** A message removed on the server at [version]. */
class MessageRemoved(chatJid: String, messageId: String, version: Long) :
    MessageUpdate(chatJid, messageId, null, true, version)
