/*
 * Turns one chat into a single that emits a chat-with-contact paired with the name flag. A
 * callable built from the chat's last stanza yields an optional string, and
 * LastMessageContactLookup turns it into a contact through the interactor. That contact is wrapped
 * with the chat, any error is replaced by ChatWithContactMapper's fallback, and ChatNamePairMapper
 * then adds the flag.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import rx.Single
import java.util.Optional
import java.util.concurrent.Callable

internal class ChatRecentMapper(
    private val interactor: CompanySmsRecentInteractor,
    private val map: Map<String, String>
) : (Chat) -> Single<Pair<ChatWithContact, Boolean>> {
    override fun invoke(chat: Chat): Single<Pair<ChatWithContact, Boolean>> {
        // onErrorReturn sits before the name mapping, so a failed lookup still emits a pair
        // instead of failing the search; errors thrown by ChatNamePairMapper are not caught.
        return rx.Single.fromCallable(StanzaIdCallable(chat.lastStanza, 0) as Callable<Optional<String>>)
            .flatMap(LastMessageContactLookup(interactor)::invoke)
            .map(ContactToChatWithContact(chat)::invoke)
            .onErrorReturn(ChatWithContactMapper(chat, 0))
            .map(ChatNamePairMapper(chat, map)::invoke)
    }
}
