/*
 * Drops the contact data from a ChatWithContact and returns only its chat, for use as a mapping
 * function.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact

internal object ChatWithContactToChat : (ChatWithContact) -> Chat {
    override fun invoke(contactedChat: ChatWithContact) = contactedChat.chat
}
