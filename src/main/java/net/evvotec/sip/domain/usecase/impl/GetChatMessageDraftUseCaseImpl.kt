/*
 * Implements the one abstract member of the draft use case. It reads the chat's draft from the
 * RxJava 1 repository and converts it with toSingle, and invoke and execute reach it through the
 * interface defaults.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.ChatMessageDraft
import net.evvotec.sip.domain.repository.messaging.IChatMessageDraftRepository
import net.evvotec.sip.domain.usecase.GetChatMessageDraftUseCase
import net.evvotec.sip.utils.extensions.toSingle

@UserScope
class GetChatMessageDraftUseCaseImpl(
    private val chatMessageDraftRepository: IChatMessageDraftRepository
) : GetChatMessageDraftUseCase {

    override fun getChatMessageDraft(chatJid: String): Single<ChatMessageDraft> =
        chatMessageDraftRepository.getDraft(chatJid).toSingle()
}
