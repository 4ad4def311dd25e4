package net.evvotec.sip.ui.mvp.model.chat.mapper

import javax.inject.Inject
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.ui.mvp.model.chat.CompanySmsGroupUi

/** Maps a company SMS group to the form the sender chooser shows. */
class CompanySmsMapper @Inject constructor() {
    fun mapToUi(group: CompanySmsGroup): CompanySmsGroupUi = CompanySmsGroupUi(group.jid, group.name, group.phone)
}
