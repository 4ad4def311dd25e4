package net.evvotec.sip.domain.usecase.impl

import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.ConnectionStatus
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.ObserveXmppAuthenticationChangesUseCase
import net.evvotec.sip.utils.rx.Rx3Schedulers

@UserScope
class ObserveXmppAuthenticationChangesUseCaseImpl(
    private val messagingRepository: IMessagingRepository
) : ObserveXmppAuthenticationChangesUseCase {
    /**
     * outgoing skips the current connection state and reports only later changes; otherwise the
     * current state comes first. Only changed values are emitted, and subscription happens on the
     * IO scheduler.
     */
    override fun observeAuthenticationChanges(outgoing: Boolean) =
        (if (outgoing) messagingRepository.observeConnectionState()
        else messagingRepository.observeSyncState()
            )
            .map { (it as ConnectionStatus).isAuthenticated() }
            .distinctUntilChanged()
            .subscribeOn(Rx3Schedulers.ioScheduler())
}
