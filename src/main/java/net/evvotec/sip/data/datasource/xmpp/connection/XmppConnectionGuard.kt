/*
 * Runs a caller-supplied XMPP operation only on a connection that exists and is authenticated, and
 * turns every failed precondition or a null result into an XmppOperationException named after the
 * operation.
 */
package net.evvotec.sip.data.datasource.xmpp.connection

import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.SmackException

class XmppConnectionGuard(val connectionProvider: IXmppConnectionProvider) {
    fun <R> withAuthenticatedConnection(
        operationName: String,
        function: ThrowableFunction<AbstractXMPPConnection, R?>
    ): R {
        // A missing connection, an unauthenticated one, or a function that returns null all skip
        // the return and reach the throw below.
        connectionProvider.getConnection()?.takeIf { it.isAuthenticated }?.let { connection ->
            function.invoke(connection)
        }?.let { result ->
            return result
        }
        throw XmppOperationException("Not authenticated for $operationName")
    }

    fun interface ThrowableFunction<T, R> {
        @Throws(
            XmppOperationException::class,
            SmackException.NotLoggedInException::class,
            SmackException.SmackWrappedException::class
        )
        operator fun invoke(p1: T): R
    }
}
