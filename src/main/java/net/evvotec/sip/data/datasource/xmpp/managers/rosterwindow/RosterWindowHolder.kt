package net.evvotec.sip.data.datasource.xmpp.managers.rosterwindow

import net.evvotec.sip.data.datasource.xmpp.connection.IXmppConnectionProvider
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.LoggerFactory
import rx.CompletableSubscriber
import rx.Subscription

/**
 * The chats on screen whose contacts' presence the app shows: every change sends the new window
 * to the server through [RosterWindowManager] (nothing is sent while logged out; [resend] sends
 * the window again after a login).
 */
class RosterWindowHolder(private val connectionProvider: IXmppConnectionProvider) {
    private val logger = LoggerFactory.create(AppSoftwareLevel.DataSource.Network.Protocol.XMPP, AppFeature.User.Contacts.Presence)
    private val window = LinkedHashSet<String>()

    /** Logs a failed window update; the next change sends the whole window again. */
    val subscriber: CompletableSubscriber = object : CompletableSubscriber {
        override fun onCompleted() = Unit

        override fun onError(e: Throwable) {
            logger.error(e, "[RosterWindowHolder] roster window update failed")
        }

        override fun onSubscribe(d: Subscription) = Unit
    }

    @Synchronized
    fun open(jid: String) {
        if (window.add(jid)) send()
    }

    @Synchronized
    fun close(jid: String?) {
        if (jid != null && window.remove(jid)) send()
    }

    @Synchronized
    fun remove(jid: String) {
        if (window.remove(jid)) send()
    }

    @Synchronized
    fun resend() {
        send()
    }

    @Synchronized
    fun contents(): Set<String> = LinkedHashSet(window)

    private fun send() {
        val connection = connectionProvider.getConnection() ?: return
        (RosterWindowManager.FACTORY.getInstanceFor(connection) as RosterWindowManager).updateRosterWindow(LinkedHashSet(window))
    }
}
