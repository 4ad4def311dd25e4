package net.evvotec.sip.domain.model.messaging

/**
 * One presence stanza as received: whose it is, its states and note, when it was sent, and the id of
 * the last message the sender's client had seen (compared with ours for the current user's own
 * updates from other devices).
 */
data class PresenceUpdate(
    @JvmField val jid: String,
    @JvmField val status: Presence.Status,
    @JvmField val persistentState: Presence.PersistentState,
    @JvmField val eventState: Presence.EventState,
    @JvmField val statusText: String?,
    @JvmField val timestamp: Long,
    @JvmField val details: String?,
    @JvmField val messageId: String?,
)
