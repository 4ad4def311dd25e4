/*
 * Handles a chat-deleted event by deleting the chat, then clearing its mute status, then removing
 * its mark-as-unread sign, all as one Completable.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.repository.messaging.IChatMarkAsUnreadSignRepository
import net.evvotec.sip.domain.repository.messaging.IChatMuteStatusRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.usecase.ProcessChatDeletedEventUseCase
import net.evvotec.sip.utils.extensions.deferCompletable

@UserScope
class ProcessChatDeletedEventUseCaseImpl(
    private val chatRepository: IChatRepository,
    private val chatMuteStatusRepository: IChatMuteStatusRepository,
    private val chatMarkAsUnreadSignRepository: IChatMarkAsUnreadSignRepository
) : ProcessChatDeletedEventUseCase {
    /**
     * andThen runs the steps in order, so an error from deleteChat ends the chain before the mute
     * and unread cleanups run.
     */
    override fun processChatDeleted(chatJid: String): Completable =
        chatRepository.deleteChat(chatJid)
            .andThen(chatMuteStatusRepository.unmuteChat(chatJid).deferCompletable())
            .andThen(chatMarkAsUnreadSignRepository.removeMarkAsUnreadSign(chatJid).deferCompletable())

}
