package net.evvotec.sip.data.datasource.xmpp.managers

import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smackx.time.EntityTimeManager

/**
 * The server's clock as the messages need it: [entries] holds the offsets (server minus local,
 * in ms) measured with XEP-0202 entity time; with none, local time is the server time.
 */
class ServerTimeManager {
    val entries: MutableList<Long> = ArrayList()

    fun getServerTime(): Long {
        val offset = synchronized(entries) { entries.lastOrNull() } ?: 0L
        return System.currentTimeMillis() + offset
    }

    /** Asks the server for its time; a server that does not answer leaves the offsets as they were. */
    fun measure(connection: XMPPConnection) {
        try {
            val sentAt = System.currentTimeMillis()
            val serverTime = EntityTimeManager.getInstanceFor(connection).getTime(connection.xmppServiceDomain)?.time?.time ?: return
            val offset = serverTime - (sentAt + System.currentTimeMillis()) / 2
            synchronized(entries) { entries.add(offset) }
        } catch (e: Exception) {
            // Not offered by the server: local time stands.
        }
    }
}
