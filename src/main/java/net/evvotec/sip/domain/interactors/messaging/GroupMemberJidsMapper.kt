package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.CompanySmsGroup

/** The jids of a company SMS group's members. */
internal object GroupMemberJidsMapper : (CompanySmsGroup) -> List<String> {
    override fun invoke(group: CompanySmsGroup): List<String> = group.memberJids
}
