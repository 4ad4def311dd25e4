package net.evvotec.sip.data.datasource.xmpp

import net.evvotec.sip.data.datasource.xmpp.managers.recent.elements.RecentRequestIQResult
import net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper
import net.evvotec.sip.data.model.messaging.xmpp.ChatState
import net.evvotec.sip.data.model.messaging.xmpp.MessageEditedEntity
import net.evvotec.sip.data.model.messaging.xmpp.MessageReactionEntity
import net.evvotec.sip.data.model.messaging.xmpp.MessageRemovedEntity
import net.evvotec.sip.data.model.messaging.xmpp.MessageUpdateEntity
import net.evvotec.sip.data.model.messaging.xmpp.PresenceEntity
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import stubs.xmppserver.XmppServerStandIn

/** The XMPP stand-in on loopback with [users] (password "secret"), as a test's rule closed after the test. */
class XmppServerRule(private val domain: String, vararg users: String) : ExternalResource() {
    val server = XmppServerStandIn(domain, 0).also { s -> users.forEach { s.addUser(it, "secret") } }
    private val clients = mutableListOf<XMPPTCPConnection>()

    /** Another user's [client], disconnected after the test. */
    fun client(user: String) = server.client(user, domain).also { clients += it }

    override fun after() {
        clients.forEach { it.disconnect() }
        server.close()
    }
}

/** Another user's plain Smack client, signed in to the XMPP stand-in (password "secret", as the tests add their users). */
fun XmppServerStandIn.client(user: String, domain: String): XMPPTCPConnection = XMPPTCPConnection(
    XMPPTCPConnectionConfiguration.builder().setXmppDomain(domain).setHost("127.0.0.1").setPort(port)
        .setUsernameAndPassword(user, "secret").setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build()
).apply { connect().login() }

/** Waits up to five seconds for [condition] on the test's thread, then asserts it. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
    assertTrue(condition())
}

/** The wrapper's events, all ignored: a test overrides those it watches. */
open class XmppEvents : CommonXmppLibWrapper.IXmppEventsListener {
    override fun onChatState(from: String, to: String, entity: ChatState) = Unit
    override fun onPresence(from: String, entity: PresenceEntity?) = Unit
    override fun onPresenceChange(from: String, entity: PresenceEntity?) = Unit
    override fun onRecentResult(result: RecentRequestIQResult) = Unit
    override fun onMessageEdit(entity: MessageUpdateEntity) = Unit
    override fun onMessageUpdates(entity: MessageUpdateEntity) = Unit
    override fun onMessageUpdate(entity: MessageUpdateEntity) = Unit
    override fun onMessageReaction(entity: MessageReactionEntity) = Unit
    override fun onMessageRemoved(entity: MessageRemovedEntity) = Unit
    override fun onMessageEdited(entity: MessageEditedEntity) = Unit
    override fun onReactionEvent(entity: MessageReactionEntity) = Unit
}
