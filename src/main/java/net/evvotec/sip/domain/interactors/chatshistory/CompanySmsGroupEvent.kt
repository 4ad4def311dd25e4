/*
 * Four kinds of change: an added or updated group carries the whole group, a removal carries only
 * its jid, and MessageUpdated wraps a message update.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.domain.model.messaging.UpdateMessageEvent

/** A change to the company SMS groups, as CompanySmsGroupEventsProcessor reports it. */
sealed class CompanySmsGroupEvent {
    data class GroupAdded(val group: CompanySmsGroup) : CompanySmsGroupEvent()
    data class GroupUpdated(val group: CompanySmsGroup) : CompanySmsGroupEvent()
    data class GroupRemoved(val groupJid: String) : CompanySmsGroupEvent()
    data class MessageUpdated(val event: UpdateMessageEvent) : CompanySmsGroupEvent()
}
