package net.evvotec.sip.data.datasource.xmpp.wrappers

import java.util.concurrent.CopyOnWriteArrayList
import net.evvotec.sip.data.datasource.xmpp.IXmppConnectionStateListener
import net.evvotec.sip.data.datasource.xmpp.XmppEvents
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.data.datasource.xmpp.client
import net.evvotec.sip.data.datasource.xmpp.waitFor
import net.evvotec.sip.data.model.messaging.exceptions.LoginException
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException
import net.evvotec.sip.data.model.messaging.xmpp.ChatState
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smackx.chatstates.ChatStateManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.robolectric.RobolectricTestRunner

/** Keeping the messaging session connected, the recent chats and typing, against the XMPP stand-in. */
@RunWith(RobolectricTestRunner::class)
class CommonXmppLibWrapperTest {
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")
    private val server = xmpp.server
    /**
     * A CopyOnWriteArrayList, so callbacks coming from connection threads can append while the
     * test reads.
     */
    private val events = CopyOnWriteArrayList<String>()
    private val wrapper = CommonXmppLibWrapper()

    @Before
    fun setUp() {
        wrapper.connectionStateListener = object : IXmppConnectionStateListener {
            override fun onConnected() { events += "connected" }
            override fun connectionClosed() { events += "closed" }
            override fun connectionClosing() { events += "closing" }
            override fun connectionClosedOnError(e: Exception, shouldReconnect: Boolean) { events += "error" }
            override fun onInitFailed(e: Exception) { events += "init-failed" }
            // Also records the user name and whether the session was resumed.
            override fun onAuthenticated(username: String, password: String, isResumed: Boolean) {
                events += "authenticated:$username:$isResumed"
            }
            override fun onLoginAuthError(loginException: LoginException) { events += "auth-error" }
        }
    }

    @After
    fun tearDown() {
        // Runs after every test, including those where connect failed.
        wrapper.disconnect(true, false)
    }

    @Test
    fun connectLogsInAndDisconnectDoesNotReportALostConnection() {
        wrapper.connect("127.0.0.1", server.port, DOMAIN, "alice", "secret")

        // A fresh login reports isResumed false, right after connected.
        assertEquals(listOf("connected", "authenticated:alice:false"), events)
        assertTrue(server.isOnline("alice@$DOMAIN"))
        // withAuthenticatedConnection returns the block's value; the user's bare JID shows the
        // session is alice's.
        val user = wrapper.connectionGuard.withAuthenticatedConnection("test") { it.user.asBareJid().toString() }
        assertEquals("alice@$DOMAIN", user)

        wrapper.disconnect(false, false)
        // A disconnect asked for by the client ends with "closing"; neither "closed" nor "error"
        // follows.
        assertEquals("closing", events.last())
        // After the disconnect, the holder has no connection.
        assertNull(wrapper.connectionHolder.getConnection())
    }

    @Test
    fun wrongPasswordIsALoginErrorAndOperationsFailUnauthenticated() {
        wrapper.connect("127.0.0.1", server.port, DOMAIN, "alice", "wrong")

        // A wrong password does not make connect throw; the listener gets auth-error after
        // connected.
        assertEquals(listOf("connected", "auth-error"), events)
        try {
            wrapper.requestInitialRecent(0)
            throw AssertionError("expected XmppOperationException")
        } catch (expected: XmppOperationException) {
            // Later operations throw an XmppOperationException whose message names the operation.
            assertTrue(expected.message!!.contains("requestInitialRecent"))
        }
    }

    @Test
    fun unreachableServerIsAnOperationFailure() {
        // The port is kept before close, so connect below targets the port the server just left.
        val port = server.port
        server.close()
        try {
            // With nothing listening, connect throws instead of reporting through the listener.
            wrapper.connect("127.0.0.1", port, DOMAIN, "alice", "secret")
            throw AssertionError("expected XmppOperationException")
        } catch (expected: XmppOperationException) {
            assertEquals("connect() failed", expected.message)
        }
    }

    @Test
    fun recentListHoldsEachChatWithItsLastMessageAndUnreadCount() {
        val bob = server.client("bob", DOMAIN)
        // Bob sends two messages while alice is offline.
        ChatManager.getInstanceFor(bob).chatWith(JidCreate.entityBareFrom("alice@$DOMAIN")).send("hello alice")
        ChatManager.getInstanceFor(bob).chatWith(JidCreate.entityBareFrom("alice@$DOMAIN")).send("are you there?")
        // Alice connects only after the server has archived both messages, so her recent list
        // includes them.
        waitFor { server.getArchive("alice@$DOMAIN", "bob@$DOMAIN").size == 2 }
        bob.disconnect()

        wrapper.connect("127.0.0.1", server.port, DOMAIN, "alice", "secret")
        val recent = wrapper.requestInitialRecent(0)

        // Two messages from one peer make one chat, with unread count 2 and the later text as its
        // last message.
        assertEquals(1, recent.chats.size)
        val chat = recent.chats[0]
        assertEquals("bob@$DOMAIN", chat.jid)
        assertEquals(2, chat.unreadCount)
        assertNotNull(chat.lastMessage)
        assertEquals("are you there?", chat.lastMessage.body)

        // Asking for a peer with no history gives no chat; asking for bob gives only his.
        assertTrue(wrapper.queryRecent(listOf("carol@$DOMAIN"), false).chats.isEmpty())
        assertEquals("bob@$DOMAIN", wrapper.queryRecent(listOf("bob@$DOMAIN"), false).chats.single().jid)
    }

    @Test
    fun typingOfTheOtherSideReachesTheEventsListener() {
        val states = CopyOnWriteArrayList<String>()
        wrapper.eventsListener = object : XmppEvents() {
            // Strips the resource, so the check does not depend on the resource bob's client got.
            override fun onChatState(from: String, to: String, entity: ChatState) { states += "${from.substringBefore('/')}:$entity" }
        }
        // Alice connects before bob starts typing, so neither state is missed.
        wrapper.connect("127.0.0.1", server.port, DOMAIN, "alice", "secret")
        val bob = server.client("bob", DOMAIN)
        val chat = ChatManager.getInstanceFor(bob).chatWith(JidCreate.entityBareFrom("alice@$DOMAIN"))
        // Bob sends composing, then paused; the listener gets them as COMPOSING and PAUSED, in
        // that order.
        ChatStateManager.getInstance(bob).setCurrentState(org.jivesoftware.smackx.chatstates.ChatState.composing, chat)
        ChatStateManager.getInstance(bob).setCurrentState(org.jivesoftware.smackx.chatstates.ChatState.paused, chat)

        waitFor { states.size == 2 }
        assertEquals(listOf("bob@$DOMAIN:COMPOSING", "bob@$DOMAIN:PAUSED"), states)
        // Bob's client did not come from the rule, so it is disconnected here.
        bob.disconnect()
    }

    companion object {
        const val DOMAIN = "example.test"
    }
}
