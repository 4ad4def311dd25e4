package net.evvotec.sip.domain.analytics

/**
 * Times one XMPP send: start before sending, finish with the failure (or null) and the status.
 */
interface XmppMessageTrace {
    fun start()
    fun finish(throwable: Throwable?, status: Boolean)
}
