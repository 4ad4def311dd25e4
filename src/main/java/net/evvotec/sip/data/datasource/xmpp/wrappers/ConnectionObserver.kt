package net.evvotec.sip.data.datasource.xmpp.wrappers

import java.util.concurrent.CopyOnWriteArrayList

/** Tells its listeners when the XMPP connection becomes usable (true) and when it is gone (false). */
class ConnectionObserver {
    private val listeners = CopyOnWriteArrayList<(Boolean) -> Unit>()

    fun addListener(listener: (Boolean) -> Unit) {
        listeners.add(listener)
    }

    fun notifyListeners(active: Boolean) {
        listeners.forEach { it(active) }
    }
}
