/*
 * Pairs a chat-with-contact with a flag that is true when the chat's first non-phone participant
 * has a non-blank name in the jid-to-name map. The flag is also true when every participant's
 * local part is a phone number.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sipdata.utils.phone.PhoneUtils

class ChatContactNameMatcher(
    private val chat: Chat,
    private val nameByJid: Map<String, String?>
) : (ChatWithContact) -> Pair<ChatWithContact, Boolean> {

    override operator fun invoke(
        chatWithContact: ChatWithContact
    ): Pair<ChatWithContact, Boolean> {
        // Only the first participant that is not a phone number is checked
        val groupJid = chat.participants
            .firstOrNull { !PhoneUtils.isPhoneNumber(JidUtils.getLocalPart(it)) }
        // Example: participants [a phone jid, groupX]. If groupX maps to "Sales" the flag is true;
        // if it maps to null or blank, or has no entry, the flag is false.
        val matchesByName = groupJid == null || !nameByJid[groupJid].isNullOrBlank()
        return chatWithContact to matchesByName
    }
}
