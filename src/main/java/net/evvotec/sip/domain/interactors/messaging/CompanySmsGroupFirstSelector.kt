/*
 * Returns the first company SMS group in a list, or throws a RuntimeException that names the chat
 * jid when the list is empty.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.CompanySmsGroup

internal class CompanySmsGroupFirstSelector(private val chatJid: String) :
    (List<CompanySmsGroup>) -> CompanySmsGroup {
    override fun invoke(companySmsGroups: List<CompanySmsGroup>): CompanySmsGroup {
        return if (companySmsGroups.isEmpty()) throw RuntimeException("Not found any groups for chat $chatJid")
        else companySmsGroups[0]
    }
}
