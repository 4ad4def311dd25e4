package net.evvotec.sip.data.model.messaging.mapper

import javax.inject.Inject
import net.evvotec.sip.data.model.messaging.xmpp.PresenceEntity
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.domain.model.messaging.PresenceUpdate

/** Turns a received XMPP presence into the app's presence of a contact. */
class PresenceDataMapper @Inject constructor() {
    /**
     * No presence or an unavailable one is OFFLINE; the XMPP mode gives the status, and the pss
     * state (ips:xmpp:xstat) names the persistent state, NONE when it names none.
     */
    fun toPresenceUpdate(jid: String, resource: String, entity: PresenceEntity?): PresenceUpdate {
        val status = when {
            entity == null || !entity.isAvailable -> Presence.Status.OFFLINE
            entity.mode == "away" || entity.mode == "xa" -> Presence.Status.AWAY
            entity.mode == "dnd" -> Presence.Status.DND
            else -> Presence.Status.AVAILABLE
        }
        val persistentState = Presence.PersistentState.values()
            .firstOrNull { it.name.equals(entity?.pssState, ignoreCase = true) } ?: Presence.PersistentState.NONE
        return PresenceUpdate(
            jid,
            status,
            persistentState,
            Presence.EventState.NONE,
            entity?.status,
            System.currentTimeMillis(),
            resource.ifEmpty { null },
            entity?.id
        )
    }
}
