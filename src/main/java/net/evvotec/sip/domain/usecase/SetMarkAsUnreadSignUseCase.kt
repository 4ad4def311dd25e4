package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.domain.model.messaging.ChatLastItemInfo

/**
 * Marks chats unread up to their last item.
 */
interface SetMarkAsUnreadSignUseCase {
    fun execute(chats: Collection<ChatLastItemInfo>): Completable
}
