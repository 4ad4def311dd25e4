package net.evvotec.sip.ui.mvp.presenters.main

import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.di.application.user.main.MainModule
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.ui.mvp.presenters.connectedChatInteractor
import net.evvotec.sip.ui.mvp.presenters.onMain
import net.evvotec.sip.ui.mvp.presenters.store
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Signed in, the recent chats the main screen's presenter follows are the stored chats, each with its last message. */
@RunWith(RobolectricTestRunner::class)
class ChatsHistoryPresenterTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice")
    private val server = xmpp.server

    @Test
    fun aChatWithAStoredMessageIsListedWithThatMessage() {
        val user = session.signInWithTheApp()
        val presenter = ChatsHistoryPresenter(user.createMainComponent(MainModule()))
        // The messaging session is up, and a message from bob arrives and is stored, as the messaging dispatcher stores one.
        val chatInteractor = user.connectedChatInteractor(server, DOMAIN)
        val message = Message(null, BOB, "m1", 1_000L, BOB, "Lunch?", false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true)
        chatInteractor.store(message)

        val chats = onMain(presenter.chatsHistoryInteractor.observeChats().firstOrError())
        assertEquals(listOf(BOB), chats.map { it.jid })
        assertEquals("Lunch?", (chats.single().lastMessage as Message).body)
    }

    companion object {
        const val DOMAIN = "example.test"
        const val BOB = "bob@$DOMAIN"
    }
}
