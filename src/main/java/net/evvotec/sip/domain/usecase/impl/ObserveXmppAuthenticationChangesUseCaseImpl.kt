package net.evvotec.sip.domain.usecase.impl

import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.ObserveXmppAuthenticationChangesUseCase
import net.evvotec.sip.utils.rx.Rx3Schedulers

@UserScope
class ObserveXmppAuthenticationChangesUseCaseImpl(
    private val messagingRepository: IMessagingRepository
) : ObserveXmppAuthenticationChangesUseCase {
    /**
     * outgoing selects the outgoing-messages stream, otherwise read receipts. Only changed values
     * are emitted, and subscription happens on the IO scheduler.
     */
    override fun observeAuthenticationChanges(outgoing: Boolean) =
        (if (outgoing) messagingRepository.observeOutgoingMessages()
        else messagingRepository.observeReadReceipts()
            )
            .map { it.value }
            .distinctUntilChanged()
            .subscribeOn(Rx3Schedulers.ioScheduler)
}
