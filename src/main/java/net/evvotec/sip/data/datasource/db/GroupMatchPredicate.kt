package net.evvotec.sip.data.datasource.db

import java.util.function.Predicate
import net.evvotec.sip.data.model.messaging.db.ChatEntry
import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity

/** Keeps the chats linked to the company SMS [group]. */
class GroupMatchPredicate(val group: CompanySmsGroupEntity.Group, val mode: Int) : Predicate<ChatEntry> {
    override fun test(chat: ChatEntry): Boolean = group.channels.contains(chat.jid)
}
