package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.ChatMuteStatus
import net.evvotec.sip.domain.model.messaging.MuteStatus
import net.evvotec.sip.domain.repository.messaging.IChatMuteStatusRepository
import net.evvotec.sip.domain.usecase.SetMuteChatUseCase
import net.evvotec.sip.utils.extensions.toCompletable

/**
 * Marks chats muted or unmuted in one repository flush, built from a single mute flag.
 */
@UserScope
class SetMuteChatUseCaseImpl(
    private val chatMuteStatusRepository: IChatMuteStatusRepository
) : SetMuteChatUseCase {

    /**
     * Every jid gets the same mute value and the same fixed false second MuteStatus argument. An
     * empty list flushes an empty list.
     */
    override fun execute(chatJids: List<String>, mute: Boolean): Completable =
        chatMuteStatusRepository.flushMuteStatuses(chatJids.map { ChatMuteStatus(it, MuteStatus(mute, false)) })
            .toCompletable()
}
