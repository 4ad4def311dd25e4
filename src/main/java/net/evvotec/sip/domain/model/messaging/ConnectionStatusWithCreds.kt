package net.evvotec.sip.domain.model.messaging

/** A logged-in status, reached with the stored credentials. */
class ConnectionStatusWithCreds(status: Status) : ConnectionStatus(status)
