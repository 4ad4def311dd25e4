package net.evvotec.sip.ui.mvp.presenters

import io.reactivex.rxjava3.core.Single
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.repository.messaging.MessagingRepository
import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageSubType
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.xmppserver.XmppServerStandIn

/** M4: signed in, a 1:1 chat opened on the user's chat graph sends its text through the XMPP stand-in to the other side. */
@RunWith(RobolectricTestRunner::class)
class ChatPresenterTest {
    private val session = BackendSession()
    private val server = XmppServerStandIn(DOMAIN, 0).also { it.addUser("alice", "secret"); it.addUser("bob", "secret") }
    private val bob = XMPPTCPConnection(
        XMPPTCPConnectionConfiguration.builder().setXmppDomain(DOMAIN).setHost("127.0.0.1").setPort(server.port)
            .setUsernameAndPassword("bob", "secret").setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build()
    ).apply { connect().login() }

    @After
    fun tearDown() {
        bob.disconnect()
        server.close()
        session.close()
    }

    @Test
    fun theOpenedChatSendsTheTypedTextToTheOtherSide() {
        val user = session.signInWithTheApp()
        val chatJid = "bob@$DOMAIN"
        val presenter = ChatPresenter(user.getChatComponent(), chatJid, null)
        val interactor = presenter.chatInteractor as ChatInteractor
        (interactor.messagingRepository as MessagingRepository).singleUserChatGateway
            .fetchRemoteHistory("127.0.0.1", DOMAIN, "alice", server.port, "secret").blockingAwait()
        val received = CopyOnWriteArrayList<String>()
        ChatManager.getInstanceFor(bob).addIncomingListener { from, message, _ -> received += "$from:${message.body}" }

        // Bob wrote first; opening the chat finds it stored, and sending loads it back and hands the text to the gateway.
        val incoming = Message(null, chatJid, "b1", 1_000L, chatJid, "Lunch?", false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true)
        onMain(interactor.chatRepository.insertMessage(interactor.getOwnJid(), incoming).map { it as Any })
        val chat = onMain(interactor.getOrCreateChat(chatJid).map { it as Chat })
        assertEquals(chatJid, chat.jid)
        val typed = Message(null, chatJid, "m1", System.currentTimeMillis(), interactor.getOwnJid(), "hello bob", true, ChatSubType.REGULAR, MessageSubType.REGULAR)
        onMain(presenter.sendMessageCompletable(typed, null).toSingleDefault(Unit))

        val end = System.currentTimeMillis() + 5000
        while (received.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(listOf("alice@$DOMAIN:hello bob"), received)
        assertEquals("hello bob", server.getArchive("alice@$DOMAIN", chatJid).single().body)
    }

    /** Waits for a Single whose steps come back on the main looper, running that looper meanwhile. */
    private fun <T : Any> onMain(single: Single<T>): T {
        val observer = single.test()
        val end = System.currentTimeMillis() + 5000
        while (!observer.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) ShadowLooper.idleMainLooper()
        return observer.assertNoErrors().values().single()
    }

    companion object {
        const val DOMAIN = "example.test"
    }
}
