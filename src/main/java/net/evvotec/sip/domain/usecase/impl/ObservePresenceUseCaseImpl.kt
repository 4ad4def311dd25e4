/*
 * Streams presence for one JID from the presence repository, and tells the repository to stop
 * observing that JID when the subscription is disposed.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.internal.functions.Functions
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.repository.messaging.IPresenceRepository
import net.evvotec.sip.domain.usecase.ObservePresenceUseCase
import net.evvotec.sip.utils.extensions.toObservable
import net.evvotec.sip.utils.messaging.JidUtils

@UserScope
class ObservePresenceUseCaseImpl(
    private val messagingRepository: IMessagingRepository,
    private val presenceRepository: IPresenceRepository
) : ObservePresenceUseCase {
    /**
     * forced reaches both the subscribe-time check and stopObservePresence. Cleanup is done by
     * doOnDispose, so the lifecycle's own dispose hook is left empty.
     */
    override fun observePresence(jid: String, forced: Boolean) =
        presenceRepository.observePresence(jid)
            .toObservable()
            .doOnLifecycle({
                // This runs on subscribe. markChatOpened is called only for group JIDs when
                // forced is false.
                if (!JidUtils.isGroupJid(jid) || forced) return@doOnLifecycle
                messagingRepository.markChatOpened(jid)
            }, Functions.EMPTY_ACTION)
            .doOnDispose { presenceRepository.stopObservePresence(jid, forced) }
}
