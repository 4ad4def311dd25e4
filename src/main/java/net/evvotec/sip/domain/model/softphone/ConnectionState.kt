package net.evvotec.sip.domain.model.softphone

/**
 * The state of the SIP connection.
 */
enum class ConnectionState {
    DISCONNECTED,
    CONNECTED,
    ERROR,
}
