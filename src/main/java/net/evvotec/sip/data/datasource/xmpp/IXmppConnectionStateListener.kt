/*
 * Callbacks for changes in the XMPP connection's state. A close on error says whether a reconnect
 * should follow, and authentication passes the credentials and whether the session was resumed.
 */
package net.evvotec.sip.data.datasource.xmpp

import net.evvotec.sip.data.model.messaging.exceptions.LoginException

/** The XMPP connection's life: connected, logged in, closed, failed. */
interface IXmppConnectionStateListener {
    fun onConnected()

    fun connectionClosed()

    fun connectionClosing()

    fun connectionClosedOnError(e: Exception, shouldReconnect: Boolean)

    fun onInitFailed(e: Exception)

    fun onAuthenticated(username: String, password: String, isResumed: Boolean)

    fun onLoginAuthError(loginException: LoginException)
}
