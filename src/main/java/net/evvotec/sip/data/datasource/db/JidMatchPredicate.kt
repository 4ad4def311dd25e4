package net.evvotec.sip.data.datasource.db

import io.reactivex.rxjava3.functions.Predicate
import net.evvotec.sip.data.model.messaging.db.ChatEntry
import net.evvotec.sip.data.model.messaging.db.UnreadCounterUpdate

/**
 * Keeps the events of the chat [jid]: mode 0 tests unread counter updates (one without a chat jid
 * concerns every chat), mode 1 tests chats.
 */
class JidMatchPredicate(val jid: String?, val mode: Int) : Predicate<Any> {
    override fun test(event: Any): Boolean = when (mode) {
        0 -> event is UnreadCounterUpdate && (event.chatJid == null || event.chatJid == jid)
        else -> event is ChatEntry && event.jid == jid
    }
}
