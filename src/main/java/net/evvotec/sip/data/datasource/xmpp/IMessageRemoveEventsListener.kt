package net.evvotec.sip.data.datasource.xmpp

import net.evvotec.sip.data.model.messaging.xmpp.MessageRemovedEntity

/** Hears a message removal (ips:xmpp:editing:0 `remove`), sent or received. */
interface IMessageRemoveEventsListener {
    fun onMessageRemoved(entity: MessageRemovedEntity)
}
