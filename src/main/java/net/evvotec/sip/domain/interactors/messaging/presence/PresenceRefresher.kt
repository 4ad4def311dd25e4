package net.evvotec.sip.domain.interactors.messaging.presence

import net.evvotec.sip.domain.repository.messaging.IPresenceRepository

/**
 * Hands the presence last known for an address to its observers again (savePresence emits it), so
 * a screen that starts observing shows it at once.
 */
class PresenceRefresher(private val presenceRepository: IPresenceRepository) : IPresenceRefresher {

    override fun refreshPresence(jid: String?) {
        if (jid.isNullOrBlank()) return
        presenceRepository.savePresence(jid, presenceRepository.getPresence(jid))
    }
}
