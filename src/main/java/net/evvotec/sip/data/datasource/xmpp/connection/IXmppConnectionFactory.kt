package net.evvotec.sip.data.datasource.xmpp.connection

import net.evvotec.sip.data.model.messaging.exceptions.XmppConfigurationException
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException
import org.jivesoftware.smack.AbstractXMPPConnection

/** Hands out the logged-in XMPP connection, opening it with the held configuration when there is none. */
interface IXmppConnectionFactory {
    @Throws(XmppConfigurationException::class, XmppOperationException::class)
    fun getConnection(): AbstractXMPPConnection

    /** Closes the connection; [clearCredentials] also forgets the configuration it logged in with. */
    fun closeConnection(clearCredentials: Boolean)
}
