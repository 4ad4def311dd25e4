/*
 * Hands out one authenticated connection held by the library wrapper and connects on demand from
 * the configuration holder. getConnection reuses a live authenticated connection. Otherwise it
 * fills an incomplete holder from the account source and connects with the validated settings.
 * closeConnection can wipe the held settings first, so the next getConnection has to refill them.
 * Both methods lock the factory, so a connect and a close never interleave.
 */
package net.evvotec.sip.data.datasource.xmpp.connection

import net.evvotec.sip.data.datasource.xmpp.gateways.XmppConfigurationHolder
import net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException
import net.evvotec.sip.data.repository.configuration.XmppAccountSource
import org.jivesoftware.smack.AbstractXMPPConnection

/** The wrapper's one connection, logged in with what [configurationHolder] holds. */
class XmppConnectionFactory(
    val xmppLibWrapper: CommonXmppLibWrapper,
    val configurationHolder: XmppConfigurationHolder,
    /** Fills an empty holder from the messaging account the backend gave (null: the holder is filled elsewhere). */
    val accountSource: XmppAccountSource? = null
) : IXmppConnectionFactory {

    @Synchronized
    override fun getConnection(): AbstractXMPPConnection {
        current()?.let { return it }
        // Only an incomplete holder is refilled, so complete settings already in the holder are
        // kept as they are.
        if (configurationHolder.isConfigurationIncomplete) {
            accountSource?.fill(configurationHolder)
        }
        val configuration = configurationHolder.validatedConfiguration
        xmppLibWrapper.connect(
            configuration.host,
            configuration.port,
            configuration.domain,
            configuration.username,
            configuration.password
        )
        // If connect returns without an authenticated connection, the caller gets an operation
        // failure instead of a connection it cannot use.
        return current() ?: throw XmppOperationException("Not authenticated after connect()")
    }

    @Synchronized
    override fun closeConnection(clearCredentials: Boolean) {
        if (clearCredentials) {
            // Taking the holder's own lock means code that also synchronizes on the holder never
            // sees the five fields half-cleared; port -1 marks the port as unset.
            synchronized(configurationHolder) {
                val configuration = configurationHolder.configuration
                configuration.host = null
                configuration.port = -1
                configuration.domain = null
                configuration.username = null
                configuration.password = null
            }
        }
        xmppLibWrapper.disconnect(clearCredentials, false)
    }

    private fun current(): AbstractXMPPConnection? =
        xmppLibWrapper.connectionHolder.getConnection()?.takeIf { it.isAuthenticated }
}
