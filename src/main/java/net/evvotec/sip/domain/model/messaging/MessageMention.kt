package net.evvotec.sip.domain.model.messaging

/** A user mentioned in a message, by [jid]. */
class MessageMention(@JvmField val jid: String)
