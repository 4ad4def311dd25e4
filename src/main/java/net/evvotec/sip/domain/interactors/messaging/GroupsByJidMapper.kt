/*
 * Builds a map from each group's JID to its name; when JIDs repeat, associateBy keeps the last
 * group's name.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.CompanySmsGroup

internal object GroupsByJidMapper : (Collection<CompanySmsGroup>) -> Map<String, String> {

    override fun invoke(groups: Collection<CompanySmsGroup>): Map<String, String> =
        groups.associateBy { it.jid }.mapValues { it.value.name }
}
