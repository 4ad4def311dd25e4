/*
 * Pairs a chat-with-contact with a flag saying whether the chat's first participant that does not
 * convert to a phone number has a name in the JID-to-name map.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sipdata.utils.phone.PhoneUtils

internal class ChatNamePairMapper(
    private val chat: Chat,
    private val map: Map<String, String>
) : (ChatWithContact) -> Pair<ChatWithContact, Boolean> {
    override fun invoke(contact: ChatWithContact): Pair<ChatWithContact, Boolean> {
        // The search ignores the incoming contact and uses only the chat given at construction, so
        // every call on one instance yields the same flag.
        val groupParticipant = chat.participants.find { participant ->
            !PhoneUtils.isPhoneNumber(JidUtils.toPhone(participant))
        }
        // True unless the first non-phone participant has a missing or blank name
        val hasName = groupParticipant == null || !map[groupParticipant].isNullOrBlank()

        return (contact to hasName)
    }
}
