package net.evvotec.sip.domain.interactors.messaging.presence

/** Brings the presence shown for a chat address up to date. */
interface IPresenceRefresher {

    /** [jid] is the chat address whose presence is refreshed; null or blank does nothing. */
    fun refreshPresence(jid: String?)
}
