package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.domain.model.messaging.Chat

/**
 * The chat of a jid, asked from the server when it is not stored.
 */
interface GetOrCreateOrRequestChatUseCase {
    operator fun invoke(chatJid: String): Observable<Chat>
}
