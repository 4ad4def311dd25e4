/*
 * Reads and changes the signed-in user's presence through the presence and messaging repositories.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.repository.messaging.IPresenceRepository

@UserScope
class PresenceStatusSelectionInteractor(
    private val messagingRepository: IMessagingRepository,
    private val presenceRepository: IPresenceRepository
) : IPresenceStatusSelectionInteractor {

    override fun getCurrentPresence() = presenceRepository.getUserPresence()

    override fun updateUserPresenceStatus(state: Presence.PersistentState) =
        Single.fromCallable {
            presenceRepository.getUserPresence()
        }.flatMap { presence -> messagingRepository.changePresence(presence.persistentState, state) }
}
