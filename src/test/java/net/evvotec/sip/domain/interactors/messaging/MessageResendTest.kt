package net.evvotec.sip.domain.interactors.messaging

import androidx.work.Data
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.CopyOnWriteArrayList
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheProfile
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.mvp.presenters.ChatPresenter
import net.evvotec.sip.ui.mvp.presenters.connectedChatInteractor
import net.evvotec.sip.ui.mvp.presenters.onMain
import net.evvotec.sip.ui.mvp.presenters.store
import net.evvotec.sip.ui.service.messaging.FastReplyWorker
import net.evvotec.sip.ui.service.messaging.ResendMessagesWorker
import net.evvotec.sip.workers.runWorker
import org.jivesoftware.smack.chat2.ChatManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A reply written while the messaging session is down is kept unsent under the user's jid and sent once the session is back. */
@RunWith(RobolectricTestRunner::class)
class MessageResendTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")

    @Test
    fun aReplyWrittenWhileDisconnectedIsResentWhenTheSessionIsBack() {
        session.backend.chatDomain = DOMAIN
        // The user is on the main screen, with the own profile loaded; the backend names no messaging server yet.
        val user = session.signInWithTheProfile()
        val storage = CallScapeApp.appComponent.globalStorage()
        // Bob's message came in (as a push stores it); the quick reply to it, with the input NotificationActionReceiver gives, finds no messaging session.
        val chatInteractor = ChatPresenter(user.getChatComponent(), null, null).chatInteractor as ChatInteractor
        chatInteractor.store(Message(null, BOB, "b1", 1_000L, BOB, "Lunch?", false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true))
        val reply = Data.Builder().putString("chatJid", BOB).putString("userJid", storage.getUserJid()).putString("replyText", "written offline")
            .putString("repliedMessageId", "b1").putByte("isIncoming", 1).build()
        runWorker(FastReplyWorker::class.java, reply)
        val chatRepository = chatInteractor.chatRepository
        val pending = onMain(chatRepository.loadChats() as Single<List<Message>>)
        assertEquals(listOf(ALICE), pending.map { it.senderJid })

        user.connectedChatInteractor(xmpp.server, DOMAIN)
        val bob = xmpp.client("bob")
        val received = CopyOnWriteArrayList<String>()
        ChatManager.getInstanceFor(bob).addIncomingListener { _, message, _ -> received += message.body }
        runWorker(ResendMessagesWorker::class.java)
        idleUntil { "written offline" in received }
        assertEquals(listOf("written offline"), received)
        assertTrue(onMain(chatRepository.loadChats() as Single<List<Message>>).isEmpty())
    }

    companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
        const val BOB = "bob@$DOMAIN"
    }
}
