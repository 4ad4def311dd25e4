package net.evvotec.sip.data.datasource.xmpp

import net.evvotec.sip.data.model.messaging.xmpp.MessageEditedEntity

/** Hears a message edit (ips:xmpp:editing:0 `edit`), sent or received. */
interface IMessageEditEventsListener {
    fun onMessageEdited(entity: MessageEditedEntity)
}
