package net.evvotec.sip.ui.mvp.presenters

import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.datasource.xmpp.client
import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChunkBoundary
import net.evvotec.sip.domain.model.messaging.Direction
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import org.jivesoftware.smack.chat2.ChatManager
import org.jxmpp.jid.impl.JidCreate
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.xmppserver.XmppServerStandIn

/** M5: the chat screen's history pages, the latest and an older one before a message, reach the local store. */
@RunWith(RobolectricTestRunner::class)
class ChatHistoryPagingTest {
    @get:Rule
    val session = BackendSession()
    private val server = XmppServerStandIn(DOMAIN, 0).also { it.addUser("alice", "secret"); it.addUser("bob", "secret") }

    @After
    fun tearDown() = server.close()

    @Test
    fun anOlderPageBeforeAMessageIsStoredWithTheLatestOne() {
        // Bob wrote 55 messages while Alice was away: more than the 50 of the latest page.
        val bob = server.client("bob", DOMAIN)
        val chat = ChatManager.getInstanceFor(bob).chatWith(JidCreate.entityBareFrom(ALICE))
        (1..55).forEach { chat.send("m$it") }
        waitFor { server.getArchive(ALICE, BOB).size == 55 }
        bob.disconnect()
        val presenter = ChatPresenter(session.signInWithTheApp().getChatComponent(), BOB, null)
        val interactor = connectAsAlice(presenter, server, DOMAIN)
        interactor.store(lunch)
        presenter.chat = onMain(interactor.getOrCreateChat(BOB).map { it as Chat })
        presenter.loadHistoryChunk(null)
        // The latest page is stored and its load has ended (requests made while it loads are dropped).
        waitFor { stored(interactor) >= 50 && presenter.historyLoadObserver == null }
        // Scrolled up to the oldest message of that page, the screen asks for the page before it.
        presenter.loadHistoryChunk(ChunkBoundary(server.getArchive(ALICE, BOB)[5].id, Direction.BACK))
        waitFor { stored(interactor) >= 55 }
    }

    private val lunch = Message(null, BOB, "b0", 1_000L, BOB, "Lunch?", false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true)

    private fun stored(interactor: ChatInteractor) =
        (onMain(interactor.chatRepository.getChatMessagesCount(BOB).map { it as Any }) as Number).toInt()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
        const val BOB = "bob@$DOMAIN"
    }
}
