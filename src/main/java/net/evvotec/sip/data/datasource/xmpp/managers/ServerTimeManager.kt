package net.evvotec.sip.data.datasource.xmpp.managers

/**
 * The server's clock as the messages need it: [entries] holds the known offsets (server minus
 * local, in ms); with none, local time is the server time.
 */
class ServerTimeManager {
    val entries: MutableList<Long> = ArrayList()

    fun getServerTime(): Long {
        val offset = synchronized(entries) { entries.lastOrNull() } ?: 0L
        return System.currentTimeMillis() + offset
    }
}
