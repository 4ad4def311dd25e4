package net.evvotec.sip.ui.mvp.presenters.main

import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.repository.messaging.MessagingRepository
import net.evvotec.sip.di.application.user.main.MainModule
import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.ui.mvp.presenters.ChatPresenter
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.xmppserver.XmppServerStandIn

/** M2: signed in, the recent chats the main screen's presenter follows are the stored chats, each with its last message. */
@RunWith(RobolectricTestRunner::class)
class ChatsHistoryPresenterTest {
    private val session = BackendSession()
    private val server = XmppServerStandIn(DOMAIN, 0).also { it.addUser("alice", "secret") }

    @After
    fun tearDown() {
        server.close()
        session.close()
    }

    @Test
    fun aChatWithAStoredMessageIsListedWithThatMessage() {
        val user = session.signInWithTheApp()
        val presenter = ChatsHistoryPresenter(user.createMainComponent(MainModule()))
        // The messaging session is up, and a message from bob arrives and is stored, as the messaging dispatcher stores one.
        val chatInteractor = ChatPresenter(user.getChatComponent(), null, null).chatInteractor as ChatInteractor
        (chatInteractor.messagingRepository as MessagingRepository).singleUserChatGateway
            .fetchRemoteHistory("127.0.0.1", DOMAIN, "alice", server.port, "secret").blockingAwait()
        val message = Message(null, BOB, "m1", 1_000L, BOB, "Lunch?", false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true)
        onMain(chatInteractor.chatRepository.insertMessage(chatInteractor.getOwnJid(), message).map { it as Any })

        val chats = onMain(presenter.chatsHistoryInteractor.observeChats().firstOrError())
        assertEquals(listOf(BOB), chats.map { it.jid })
        assertEquals("Lunch?", (chats.single().lastMessage as Message).body)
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
        const val BOB = "bob@$DOMAIN"
    }
}
