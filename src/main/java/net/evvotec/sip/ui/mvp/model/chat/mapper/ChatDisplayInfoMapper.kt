package net.evvotec.sip.ui.mvp.model.chat.mapper

import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.domain.extensions.avatarUri
import net.evvotec.sip.domain.extensions.messagingId
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.ui.mvp.model.chat.UiChatDisplayInfo
import net.evvotec.sip.ui.mvp.model.chat.defaultChatTitle

/** Rows of the chats chooser from chats and contacts. */
class ChatDisplayInfoMapper @Inject constructor() {

    /** A contact as a one-to-one chat target. */
    fun map(contact: Contact): UiChatDisplayInfo =
        UiChatDisplayInfo(contact.messagingId() ?: "", contact.displayName, contact.avatarUri(), R.drawable.ic_main_avatar)

    /** A group or SMS chat, titled by its name or, without one, by its participants. */
    fun map(chat: Chat, contacts: List<Contact>): UiChatDisplayInfo =
        UiChatDisplayInfo(
            chat.jid,
            chat.name.takeIf { it.isNotEmpty() } ?: defaultChatTitle(contacts),
            null,
            R.drawable.ic_conversations_avatar
        )
}
