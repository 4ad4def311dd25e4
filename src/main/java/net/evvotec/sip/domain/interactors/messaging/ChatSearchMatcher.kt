/*
 * Decides whether a chat matches a search string by checking its name, its description, its
 * contacts' names, and the first participant whose local part is a phone number.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sipdata.utils.phone.PhoneUtils

internal class ChatSearchMatcher(private val searchString: String) : (ChatWithContact) -> Boolean {
    override fun invoke(chatWithContact: ChatWithContact): Boolean {
        val chat = chatWithContact.chat
        // The text fields and contact names are matched ignoring case, and a null name or
        // description counts as no match. The phone check is case-sensitive and looks only at the
        // first phone-number participant.
        return chat.name?.contains(searchString, ignoreCase = true) == true ||
                chat.description?.contains(searchString, ignoreCase = true) == true ||
                chatWithContact.contacts.asSequence().map(ContactToNameMapper).any {
                    it.contains(searchString, ignoreCase = true)
                } || chat.participants
                    .map { JidUtils.getLocalPart(it) }
                    .firstOrNull { PhoneUtils.isPhoneNumber(it) }
                    ?.contains(searchString) == true
    }
}
