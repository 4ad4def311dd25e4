package net.evvotec.sip.domain.interactors.main

/** Whether this device keeps its client instance (settings, heartbeat) up to date on the server. */
fun interface ClientInstanceSettings {
    fun isEnabled(): Boolean
}
