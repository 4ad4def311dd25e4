package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.ObserveXmppAuthenticationChangesUseCase
import net.evvotec.sip.domain.usecase.RequestForPresenceDurationUseCase

@UserScope
class RequestForPresenceDurationUseCaseImpl(
    private val messagingRepository: IMessagingRepository,
    private val observeXmppAuthenticationChangesUseCase: ObserveXmppAuthenticationChangesUseCase
) : RequestForPresenceDurationUseCase {

    /**
     * Waits for an authenticated connection, then sends the presence duration request for [jid]
     * (the gateway sends it through markChatOpened); the answer arrives as a presence update.
     */
    override fun execute(jid: String): Completable =
        observeXmppAuthenticationChangesUseCase(false)
            .filter { it }
            .firstOrError()
            .flatMapCompletable { Completable.fromAction { messagingRepository.markChatOpened(jid) } }
}
