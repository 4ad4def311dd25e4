package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import rx.Single

/**
 * The group-name map is used only by ChatNamePairMapper's name check.
 */
internal class ChatRecentMapper(
    private val interactor: CompanySmsRecentInteractor,
    private val map: Map<String, String>
) : (Chat) -> Single<Pair<ChatWithContact, Boolean>> {
    override fun invoke(chat: Chat): Single<Pair<ChatWithContact, Boolean>> {
        // Starts from the chat's last stanza; every mapper built below captures this same chat.
        return rx.Single.j(StanzaIdCallable(chat.lastStanza))
            .g(LastMessageContactMapper(interactor))
            .k(ContactToChatWithContact(chat))
            .n(ChatWithContactMapper(chat))
            .k(ChatNamePairMapper(chat, map))
    }
}
