package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.messaging.ChatMessageDraft

/**
 * Every draft the user left in chats.
 */
interface GetAllChatMessageDraftsUseCase {
    operator fun invoke(): Single<List<ChatMessageDraft>>
}
