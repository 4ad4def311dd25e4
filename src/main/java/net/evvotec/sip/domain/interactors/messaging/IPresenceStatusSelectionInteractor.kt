package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.messaging.Presence

/**
 * Reads the user's presence and sets its lasting state (off work, vacationing, out sick, none).
 */
interface IPresenceStatusSelectionInteractor {
    fun getCurrentPresence(): Presence
    fun updateUserPresenceStatus(state: Presence.PersistentState): Single<*>
}
