/*
 * Reads all chat drafts from the RxJava 1 draft repository. The project's toSingle extension
 * converts the result to an RxJava 3 Single, so domain callers see only RxJava 3 types.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.ChatMessageDraft
import net.evvotec.sip.domain.repository.messaging.IChatMessageDraftRepository
import net.evvotec.sip.domain.usecase.GetAllChatMessageDraftsUseCase
import net.evvotec.sip.utils.extensions.toSingle

@UserScope
class GetAllChatMessageDraftsUseCaseImpl(
    private val chatMessageDraftRepository: IChatMessageDraftRepository
) : GetAllChatMessageDraftsUseCase {

    override fun invoke(): Single<List<ChatMessageDraft>> = chatMessageDraftRepository.getAllDrafts().toSingle()
}
