/*
 * Builds a Single for one chat that resolves the contact behind the chat's last message and flags
 * the pair by group name. The steps run in order: take an id from the last message, look up the
 * contact, wrap the chat and contact, fall back on error, then run the name check.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import rx.Single
import java.util.Optional
import java.util.concurrent.Callable

class ChatLastMessageContactLookup(
    private val interactor: CompanySmsRecentInteractor,
    private val nameByJid: Map<String, String?>
) : (Chat) -> Single<Pair<ChatWithContact, Boolean>> {

    override operator fun invoke(chat: Chat): Single<Pair<ChatWithContact, Boolean>> {
        // onErrorReturn sits before the name matcher, so a failed lookup still ends in a flagged
        // pair rather than an error.
        return Single.fromCallable(StanzaIdCallable(chat.lastMessage, 0) as Callable<Optional<String>>)
            .flatMap(LastMessageContactLookup(interactor)::invoke)
            .map(ChatWithContactCreator(chat)::invoke)
            .onErrorReturn(ChatWithContactMapper(chat, 0))
            .map(ChatContactNameMatcher(chat, nameByJid)::invoke)
    }
}
