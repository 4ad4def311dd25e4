/*
 * Turns company SMS groups into a map from group jid to group name; when two groups share a jid,
 * the later one wins.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.CompanySmsGroup

object CompanySmsGroupNameMapper : (Collection<CompanySmsGroup>) -> Map<String, String?> {
    override operator fun invoke(groups: Collection<CompanySmsGroup>): Map<String, String?> {
        return groups.associateBy { it.jid }.mapValues { it.value.name }
    }
}
