/*
 * Adds restrictions to a ChatWithContact based on its participant contacts. It mutates the chat's
 * restriction list in place and returns the same object from a deferred Single.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.hasPresence
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.domain.usecase.ApplyParticipantRestrictionsToChatUseCase

/**
 * A chat bot among the participants takes no reactions or replies; a one-to-one chat with a contact
 * that publishes no presence shows none.
 */
@UserScope
class ApplyParticipantRestrictionsToChatUseCaseImpl : ApplyParticipantRestrictionsToChatUseCase {

    override fun execute(chat: ChatWithContact, participants: List<*>): Single<ChatWithContact> =
        Single.fromCallable {
            // The list is untyped, so entries that are not a Contact are dropped before the
            // checks.
            val contacts = participants.filterIsInstance<Contact>()
            // This is the chat's own list, so anything added here stays on the chat.
            val restrictions = chat.chat.restrictions
            if (contacts.any { it.type == Contact.Type.CHAT_BOT }) {
                restrictions.addIfAbsent(Chat.Restrictions.REACTIONS_NOT_ALLOWED)
                restrictions.addIfAbsent(Chat.Restrictions.REPLIES_NOT_ALLOWED)
            }
            // The partner contact is checked first, then the first participant contact. With
            // neither, hasPresence receives null.
            if (!chat.chat.isGroup() && !hasPresence(chat.contact ?: contacts.firstOrNull())) {
                restrictions.addIfAbsent(Chat.Restrictions.PRESENCE_NOT_ALLOWED)
            }
            chat
        }

    /**
     * Keeps repeated runs on the same chat from adding duplicates.
     */
    private fun ArrayList<Chat.Restrictions>.addIfAbsent(restriction: Chat.Restrictions) {
        if (!contains(restriction)) add(restriction)
    }
}
