package net.evvotec.sip.ui.service.messaging

import android.os.Looper
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.time.Duration
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.datasource.xmpp.client
import net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper
import net.evvotec.sip.data.repository.messaging.MessagingRepository
import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import net.evvotec.sip.ui.mvp.presenters.ChatPresenter
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.xmppserver.XmppServerStandIn

/** M30: the reply typed into a message notification is sent by the app's FastReplyWorker as a reply to that message. */
@RunWith(RobolectricTestRunner::class)
class FastReplyWorkerTest {
    @get:Rule
    val session = BackendSession()
    private val server = XmppServerStandIn(DOMAIN, 0).also { it.addUser("alice", "secret"); it.addUser("bob", "secret") }
    private val bob = server.client("bob", DOMAIN)

    @After
    fun tearDown() {
        bob.disconnect()
        server.close()
    }

    @Test
    fun theQuickReplyReachesTheSenderAsAReplyToTheirMessage() {
        val user = session.signInWithTheApp()
        val chatInteractor = ChatPresenter(user.getChatComponent(), null, null).chatInteractor as ChatInteractor
        (chatInteractor.messagingRepository as MessagingRepository).singleUserChatGateway
            .fetchRemoteHistory("127.0.0.1", DOMAIN, "alice", server.port, "secret").blockingAwait()
        val received = CopyOnWriteArrayList<Message>()
        ChatManager.getInstanceFor(bob).addIncomingListener { _, message, _ -> received += message }

        // The input the notification's reply action hands to the worker.
        val input = Data.Builder().putString("chatJid", BOB).putString("userJid", ALICE).putString("replyText", "on my way")
            .putString("repliedMessageId", "b1").putLong("timestamp", 1_000L).putByte("isIncoming", 1).build()
        assertEquals(ListenableWorker.Result.success(), run(input))

        val reply = received.single { it.body == "on my way" }
            .getExtension(XmppLibMessageDataMapper.REPLY_ELEMENT, XmppLibMessageDataMapper.REPLY_NAMESPACE) as StandardExtensionElement
        assertEquals("b1", reply.getAttributeValue("id"))
    }

    /** Runs FastReplyWorker as WorkManager would: made by the factory of the app's WorkManager configuration. */
    private fun run(input: Data): ListenableWorker.Result {
        val app = CallScapeApp.instance
        val factory = (app as Configuration.Provider).workManagerConfiguration.workerFactory
        val background = Executors.newSingleThreadExecutor()
        val params = WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, background,
            WorkManagerTaskExecutor(background), factory,
            ProgressUpdater { _, _, _ -> error("unused") }, ForegroundUpdater { _, _, _ -> error("unused") }
        )
        val result = factory.createWorkerWithDefaultFallback(app, FastReplyWorker::class.java.name, params)!!.startWork()
        val deadline = System.currentTimeMillis() + 20_000
        while (!result.isDone && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return result.get(1, TimeUnit.SECONDS).also { background.shutdown() }
    }

    companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
        const val BOB = "bob@$DOMAIN"
    }
}
