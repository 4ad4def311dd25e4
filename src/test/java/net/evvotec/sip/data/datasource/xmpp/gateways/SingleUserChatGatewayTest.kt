package net.evvotec.sip.data.datasource.xmpp.gateways

import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.data.datasource.xmpp.client
import net.evvotec.sip.data.datasource.xmpp.waitFor
import net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper
import net.evvotec.sip.data.model.messaging.mapper.ChatStatusDataMapper
import net.evvotec.sip.data.model.messaging.mapper.PresenceDataMapper
import net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper
import net.evvotec.sip.domain.model.messaging.ConnectionStatus
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import org.jivesoftware.smack.chat2.ChatManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Connect and disconnect, send a text and set the status note through the gateway, against the XMPP stand-in. */
@RunWith(RobolectricTestRunner::class)
class SingleUserChatGatewayTest {
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")
    private val server = xmpp.server
    private lateinit var gateway: SingleUserChatGateway

    @Before
    fun setUp() {
        // Every IGlobalStorage call answers the empty string, so whatever XmppConfigurationHolder
        // reads from it is empty.
        val globalStorage = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IGlobalStorage::class.java)) { _, _, _ -> "" } as IGlobalStorage
        // Config methods returning a boolean answer true; every other method answers 0.
        val appConfig = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IAppConfigRepository::class.java)) { _, method, _ ->
            if (method.returnType == Boolean::class.javaPrimitiveType) true else 0
        } as IAppConfigRepository
        // Schedulers.trampoline() runs scheduled work on the calling thread, so blockingAwait and
        // blockingGet return only after the gateway's chain has run.
        gateway = SingleUserChatGateway(
            CommonXmppLibWrapper(), PresenceDataMapper(), ChatStatusDataMapper(), XmppLibMessageDataMapper(),
            Schedulers.trampoline(), XmppConfigurationHolder(globalStorage), appConfig
        )
    }

    @After
    fun tearDown() {
        // Runs after each test, including the one that already went through markAllRead(true).
        gateway.xmppLibWrapper.disconnect(true, false)
    }

    @Test
    fun connectsWithTheGivenAccountSendsATextAndDisconnectsClearingTheAccount() {
        // blockingAwait waits for connection and login to finish, so the status checks right after
        // it see AUTHENTICATED.
        gateway.fetchRemoteHistory("127.0.0.1", DOMAIN, "alice", server.port, "secret").blockingAwait()
        assertEquals(ConnectionStatus.Status.AUTHENTICATED, gateway.getPresenceState().value!!.status)
        assertTrue(gateway.isConnected())

        // Bob's client comes from server.client, not xmpp.client, so the rule does not disconnect
        // it; the test does that at the end of this block.
        val bob = server.client("bob", DOMAIN)
        val received = CopyOnWriteArrayList<String>()
        // The listener is added before alice sends, so the message cannot arrive unheard. Each
        // entry is "bare JID:body".
        ChatManager.getInstanceFor(bob).addIncomingListener { from, message, _ -> received += "$from:${message.body}" }
        gateway.sendMessage("bob@$DOMAIN", "m1", "hello bob", 0L, null, null, listOf("bob@$DOMAIN"), null)
        // Delivery is asynchronous, so waitFor polls every 20 ms until the list fills.
        waitFor { received.isNotEmpty() }
        assertEquals("alice@$DOMAIN:hello bob", received.single())
        assertEquals("hello bob", server.getArchive("alice@$DOMAIN", "bob@$DOMAIN").single().body)
        bob.disconnect()

        // Once markAllRead(true) completes, the presence status reads CONNECTION_CLOSING and the
        // configuration's host is null.
        gateway.markAllRead(true).blockingAwait()
        assertEquals(ConnectionStatus.Status.CONNECTION_CLOSING, gateway.getPresenceState().value!!.status)
        assertNull(gateway.configurationHolder.configuration.host)
    }

    @Test
    fun statusNoteIsSetOnTheServerAndReadBack() {
        gateway.fetchRemoteHistory("127.0.0.1", DOMAIN, "alice", server.port, "secret").blockingAwait()

        // updatePresenceNote emits true once the note is set.
        assertEquals(true, gateway.updatePresenceNote("Back at 3").blockingGet())
        // PresenceNoteCallable reads alice's note back from the server through the same gateway.
        assertEquals("Back at 3", PresenceNoteCallable(gateway, "alice@$DOMAIN", 1).call())
    }

    companion object {
        const val DOMAIN = "example.test"
    }
}
