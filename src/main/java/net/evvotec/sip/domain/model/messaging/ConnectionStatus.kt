package net.evvotec.sip.domain.model.messaging

/**
 * A state of the messaging (XMPP) connection. Ordinals 1 to 3 are the connected states.
 */
open class ConnectionStatus(@JvmField val status: Status) {

    enum class Status {
        CONNECTING,
        CONNECTED,
        AUTHENTICATED,
        RESUMED,
        INIT_FINISHED,
        CONNECTION_CLOSING,
        CONNECTION_CLOSED,
        CONNECTION_CLOSED_ON_ERROR,
        INIT_FAILED,
        OPERATION_FAILED,
        LOGIN_AUTH_ERROR
    }

    /** Logged in, or logged in and initialised. */
    fun isAuthenticated(): Boolean =
        status == Status.AUTHENTICATED || status == Status.RESUMED || status == Status.INIT_FINISHED

    fun isConnected(): Boolean = status == Status.CONNECTED || isAuthenticated()

    override fun toString(): String = "ConnectionStatus($status)"
}
