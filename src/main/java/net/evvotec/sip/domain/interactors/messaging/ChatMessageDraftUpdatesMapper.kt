/*
 * For a message draft, queries the draft's chat with its participants for the current user,
 * converts the RxJava 3 result to an RxJava 1 Single, and maps it through ChatDraftUpdateMapper.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.ChatMessageDraft
import net.evvotec.sip.utils.extensions.toRxJava1Single
import rx.Single

internal class ChatMessageDraftUpdatesMapper(
    private val interactor: CompanySmsRecentInteractor
) : (ChatMessageDraft) -> Single<Unit> {
    override fun invoke(messageDraft: ChatMessageDraft): Single<Unit> {
        return interactor.chatRepository
            .queryChatWithParticipants(messageDraft.chatId, interactor.getCurrentUserJid())
            .toRxJava1Single()
            .map(ChatDraftUpdateMapper(messageDraft))
    }
}
