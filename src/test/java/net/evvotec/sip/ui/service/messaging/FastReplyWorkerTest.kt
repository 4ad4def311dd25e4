/*
 * Runs FastReplyWorker with the input a notification reply hands it and checks what the other
 * party's XMPP client receives. Alice signs in to the app with a connected chat interactor, while
 * Bob's client collects incoming messages into a thread-safe list. The worker must succeed, the
 * reply text must reach Bob, and its reply extension must carry the id of the message being
 * answered.
 */
package net.evvotec.sip.ui.service.messaging

import androidx.work.Data
import androidx.work.ListenableWorker
import java.util.concurrent.CopyOnWriteArrayList
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.ui.mvp.presenters.connectedChatInteractor
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.workers.runWorker
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The reply typed into a message notification is sent by the app's FastReplyWorker as a reply to that message. */
@RunWith(RobolectricTestRunner::class)
class FastReplyWorkerTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")
    private val server = xmpp.server
    /**
     * Bob's client is signed in directly to the in-test server and stands for the sender of the
     * message being replied to.
     */
    private val bob = xmpp.client("bob")

    @Test
    fun theQuickReplyReachesTheSenderAsAReplyToTheirMessage() {
        val user = session.signInWithTheApp()
        // The user's chat connection must be up before the worker runs.
        user.connectedChatInteractor(server, DOMAIN)
        // The listener runs on Smack's thread while the test thread reads the list, hence the
        // copy-on-write list.
        val received = CopyOnWriteArrayList<Message>()
        ChatManager.getInstanceFor(bob).addIncomingListener { _, message, _ -> received += message }

        // The input the notification's reply action hands to the worker.
        val input = Data.Builder().putString("chatJid", BOB).putString("userJid", ALICE).putString("replyText", "on my way")
            .putString("repliedMessageId", "b1").putLong("timestamp", 1_000L).putByte("isIncoming", 1).build()
        assertEquals(ListenableWorker.Result.success(), runWorker(FastReplyWorker::class.java, input))
        idleUntil { received.any { it.body == "on my way" } } // the server hands it on to Bob's client

        // single fails if the reply arrived more than once, as well as if it never arrived.
        val reply = received.single { it.body == "on my way" }
            .getExtension(XmppLibMessageDataMapper.REPLY_ELEMENT, XmppLibMessageDataMapper.REPLY_NAMESPACE) as StandardExtensionElement
        // b1 is the repliedMessageId from the worker input, so the extension ties the reply to
        // Bob's message.
        assertEquals("b1", reply.getAttributeValue("id"))
    }

    companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
        const val BOB = "bob@$DOMAIN"
    }
}
