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
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import org.jivesoftware.smack.chat2.ChatManager
import org.jxmpp.jid.impl.JidCreate
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat screen's history pages, the latest and an older one before a message, reach the local store. */
@RunWith(RobolectricTestRunner::class)
class ChatHistoryPagingTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")
    private val server = xmpp.server

    @Test
    fun anOlderPageBeforeAMessageIsStoredWithTheLatestOne() {
        // Bob wrote 55 messages while Alice was away: more than the 50 of the latest page.
        val bob = server.client("bob", DOMAIN)
        val chat = ChatManager.getInstanceFor(bob).chatWith(JidCreate.entityBareFrom(ALICE))
        (1..55).forEach { chat.send("m$it") }
        assertTrue(idleUntil { server.getArchive(ALICE, BOB).size == 55 })
        bob.disconnect()
        val presenter = ChatPresenter(session.signInWithTheApp().getChatComponent(), BOB, null)
        val interactor = connectAsAlice(presenter, server, DOMAIN)
        interactor.store(lunch)
        presenter.chat = onMain(interactor.getOrCreateChat(BOB).map { it as Chat })
        presenter.loadHistoryChunk(null)
        // The latest page is stored and its load has ended (requests made while it loads are dropped).
        assertTrue(idleUntil { stored(interactor) >= 50 && presenter.historyLoadObserver == null })
        // Scrolled up to the oldest message of that page, the screen asks for the page before it.
        presenter.loadHistoryChunk(ChunkBoundary(server.getArchive(ALICE, BOB)[5].id, Direction.BACK))
        assertTrue(idleUntil { stored(interactor) >= 55 })
    }

    private val lunch = Message(null, BOB, "b0", 1_000L, BOB, "Lunch?", false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true)

    private fun stored(interactor: ChatInteractor) =
        (onMain(interactor.chatRepository.getChatMessagesCount(BOB).map { it as Any }) as Number).toInt()

    companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
        const val BOB = "bob@$DOMAIN"
    }
}
