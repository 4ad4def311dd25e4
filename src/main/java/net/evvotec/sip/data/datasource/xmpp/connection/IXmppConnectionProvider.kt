package net.evvotec.sip.data.datasource.xmpp.connection

import org.jivesoftware.smack.AbstractXMPPConnection

/** Gives the current XMPP connection, or null when there is none. */
interface IXmppConnectionProvider {
    fun getConnection(): AbstractXMPPConnection?
}
