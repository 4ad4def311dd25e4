package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.messaging.ChatWithContact

/**
 * Puts on a chat the restrictions its participants bring.
 */
interface ApplyParticipantRestrictionsToChatUseCase {
    fun execute(chat: ChatWithContact, participants: List<*>): Single<ChatWithContact>
}
