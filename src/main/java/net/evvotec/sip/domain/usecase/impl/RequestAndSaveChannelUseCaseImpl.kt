/*
 * Requests a channel from the messaging repository and stores it as a group chat. The chat is
 * saved with null as the first argument, and it is emitted only after the save completes. A
 * failure in either the request or the save fails the returned Single.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.RequestAndSaveChannelUseCase

@UserScope
class RequestAndSaveChannelUseCaseImpl(
    private val messagingRepository: IMessagingRepository,
    private val chatRepository: IChatRepository
) : RequestAndSaveChannelUseCase {

    @Suppress("UNCHECKED_CAST")
    override fun execute(channelJid: String): Single<Chat> =
        (messagingRepository.requestChannel(channelJid) as Single<Chat>)
            .flatMap { chat -> chatRepository.saveGroupChat(null, chat.jid, chat.name, chat.description, chat.participants, chat.mode).toSingleDefault(chat) }
}
