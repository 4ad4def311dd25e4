package net.evvotec.sip.data.datasource.xmpp

import net.evvotec.sip.data.model.messaging.xmpp.MessageReactionEntity

/** Hears a reaction set or unset on a message (ips:xmpp:reactions:1), sent or received. */
interface IMessageReactionListener {
    fun onReactionEvent(entity: MessageReactionEntity)
}
