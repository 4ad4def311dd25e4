/*
 * Holds one RxJava mapping function whose branch is chosen by kind, with source holding the value
 * captured for that branch and the mapped item arriving as chat. Some branches change and return
 * the incoming Chat, some ignore the input and return the captured value, and some hand the input
 * to a repository or use case. If kind does not match the real types of source and input, the cast
 * fails with a ClassCastException.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatInteraction
import net.evvotec.sip.domain.model.messaging.MessageAffiliationUpdate
import net.evvotec.sip.domain.model.messaging.MessageHistoryResult
import net.evvotec.sip.domain.model.messaging.MessageSubjectUpdate
import net.evvotec.sip.domain.model.messaging.PresenceUpdate
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.usecase.ProcessChatDeletedEventUseCase
import net.evvotec.sipdata.utils.TextUtil

class ChatUpdateMapper(
    val source: Any,
    val kind: Int
) : Function<Any, Any> {
    override fun apply(chat: Any): Any {
        return when (this.kind) {
            0 -> {
                val update = this.source as MessageAffiliationUpdate
                val updatedChat = chat as Chat
                val participant = update.participantJid
                // A null or empty participant JID leaves the chat unchanged, so membership is only
                // touched when the update names someone.
                if (!participant.isNullOrEmpty()) {
                    // Affiliations from the third enum value on keep the participant in the chat
                    if (update.affiliation.ordinal >= 2) {
                        updatedChat.addParticipant(participant)
                    } else {
                        // Lower affiliations drop the participant, and removing a JID that is not
                        // listed leaves participants as they were.
                        updatedChat.participants.remove(participant)
                    }
                }
                updatedChat
            }
            // The input is ignored, and the stream's item is replaced by the captured history
            // result.
            1 ->
                this.source as MessageHistoryResult
            2 ->
                Pair(this.source as ChatInteraction.Value, chat as Contact)
            3 -> {
                val update = this.source as MessageSubjectUpdate
                val updatedChat = chat as Chat
                val subject = update.subject
                // Subject and description are each copied only when non-null, so an update that
                // carries just one of them keeps the other field.
                if (subject != null) {
                    updatedChat.subject = subject
                }
                val description = update.description
                if (description != null) {
                    updatedChat.description = description
                }
                updatedChat
            }
            // Here source is the repository and the input is the update, and the result is
            // whatever applySubjectUpdate returns.
            4 ->
                (this.source as IChatRepository).applySubjectUpdate(chat as MessageSubjectUpdate)
            5 ->
                (this.source as ProcessChatDeletedEventUseCase).execute(chat as String)
            else ->
                Observable.just(this.source as PresenceUpdate)
        }
    }
}
