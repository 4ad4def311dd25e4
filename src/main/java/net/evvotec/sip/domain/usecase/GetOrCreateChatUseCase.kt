package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.messaging.Chat

/**
 * The chat of a jid: the stored one, or a new one made for it.
 */
interface GetOrCreateChatUseCase {
    operator fun invoke(chatJid: String): Single<Chat>

    fun execute(chatJid: String): Single<Chat> = invoke(chatJid)
}
