package net.evvotec.sip.sip

/**
 * Rejects a ringing session.
 */
fun interface ISessionRejector {
    fun reject(session: Session)
}
