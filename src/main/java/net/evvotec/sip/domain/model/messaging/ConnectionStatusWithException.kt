package net.evvotec.sip.domain.model.messaging

/** A failed status with the failure that caused it. */
class ConnectionStatusWithException(status: Status, @JvmField val exception: Exception) : ConnectionStatus(status) {
    override fun toString(): String = "ConnectionStatus($status, $exception)"
}
