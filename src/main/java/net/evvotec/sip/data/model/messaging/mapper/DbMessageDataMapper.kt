package net.evvotec.sip.data.model.messaging.mapper

import javax.inject.Inject
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup

/** Maps between the domain messaging models and the stored (database) ones. */
class DbMessageDataMapper @Inject constructor() {

    fun mapSmsGroup(group: CompanySmsGroupEntity.Group): CompanySmsGroup =
        CompanySmsGroup(group.id, group.name, group.phone, group.memberJids, group.channels)

    companion object {
        /** Channels, public or private, are stored as regular chats. */
        @JvmStatic
        fun toChatSubType(mode: ChatMode?): ChatSubType = when (mode) {
            ChatMode.SMS -> ChatSubType.SMS
            ChatMode.COMPANY_NUMBER -> ChatSubType.COMPANY_NUMBER
            ChatMode.GROUP_MMS -> ChatSubType.GROUP_MMS
            else -> ChatSubType.REGULAR
        }
    }
}
