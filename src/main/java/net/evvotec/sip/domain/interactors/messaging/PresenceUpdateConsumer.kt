/*
 * Handles a presence update after the base class has ruled out a newer stored presence. It builds
 * a fresh Presence from the update, keeps stored values in two cases, then logs the result and
 * saves it through the base class's storePresence.
 */
package net.evvotec.sip.domain.interactors.messaging

import kotlin.math.max
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.domain.model.messaging.PresenceUpdate
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.repository.messaging.IPresenceRepository

internal class PresenceUpdateConsumer(
    userJid: String,
    presenceRepository: IPresenceRepository,
    private val messagingRepository: IMessagingRepository
) : PresenceUpdateConsumerBase(userJid, presenceRepository) {

    private val logTag = "PresenceUpdateConsumer"

    override fun getLogTag(): String = logTag

    override fun processPresenceUpdate2(jid: String, presenceUpdate: PresenceUpdate, presence: Presence) {
        // Built entirely from the update first; the checks below then overwrite single fields with
        // stored values.
        var newPresence = Presence.create(
            presenceUpdate.status,
            presenceUpdate.persistentState,
            presenceUpdate.eventState,
            presenceUpdate.statusText,
            presenceUpdate.timestamp,
            presenceUpdate.timestamp,
            presenceUpdate.details
        )
        val presenceStatus = presence.status
        val isCurrentUser = userJid == jid
        // True only for the user's own JID when the update carries a messageId other than the
        // repository's last message id.
        val isMyMessageNotLastMessage = isCurrentUser && messagingRepository.getLastMessageId() != presenceUpdate.messageId
        val isNotOffline = presenceStatus != Presence.Status.OFFLINE

        // Do not change the Status, if we received presence
        // update for current user which includes not the
        // last MessageId and the stored status is not offline
        if (isMyMessageNotLastMessage && isNotOffline) {
            newPresence.status = presence.status
        }
        if (isSameState(presence, presenceUpdate)) {
            // When status, persistent state and event state all match the stored ones, the stored
            // stateChangedAt replaces the value create() set. A negative stored value is raised to
            // 0, e.g. -5 becomes 0 and 1200 stays 1200.
            newPresence.stateChangedAt = max(presence.stateChangedAt, 0L)
        }
        logger.log("$logTag.processPresenceUpdate() [receivedJid:$jid, receivedPresence:${logger.toLogString(newPresence)}]", null)
        storePresence(jid, newPresence)
    }
}
