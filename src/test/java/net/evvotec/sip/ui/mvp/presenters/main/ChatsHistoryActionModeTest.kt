/*
 * Drives the recent list's action-mode presenter against a backend session and a local XMPP
 * server, then checks each chat operation's effect on the stored chats. signIn connects the chat
 * interactor, injects the presenter from the main component and attaches a proxy view that records
 * view method names into calls. run clears calls, passes one Completable to runChatOperation and
 * waits for finish or error. It then requires exactly the progress, finish and hide sequence. The
 * results are read back from the first emission of observeChats.
 */
package net.evvotec.sip.ui.mvp.presenters.main

import io.reactivex.rxjava3.core.Completable
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.di.application.user.main.MainModule
import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import net.evvotec.sip.domain.model.messaging.ChatLastItemInfo
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.mvp.presenters.onMain
import net.evvotec.sip.ui.mvp.views.main.IChatsHistoryActionModeView
import net.evvotec.sip.ui.mvp.presenters.connectedChatInteractor
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The recent list's action mode pins, mutes, marks read and leaves the selected chats. */
@RunWith(RobolectricTestRunner::class)
class ChatsHistoryActionModeTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice")
    private val server = xmpp.server
    /**
     * A copy-on-write list lets the proxy append names while idleUntil and the filter in run are
     * reading the list.
     */
    private val calls = CopyOnWriteArrayList<String>()
    // Moxy holds attached views weakly: the test keeps its view alive
    private lateinit var view: IChatsHistoryActionModeView

    @Test
    fun pinMuteAndReadActOnTheSelectedChat() {
        val (presenter, chatInteractor) = signIn()
        val unread = Message(null, BOB, "b1", 1_000L, BOB, "Lunch?", false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true)
        // Only completion of the insert matters here, so its result is widened to Any for onMain.
        onMain(chatInteractor.chatRepository.insertMessage(chatInteractor.getOwnJid(), unread).map { it as Any })
        val interactor = presenter.chatsHistoryInteractor

        // The action mode's menu items, as ChatsHistoryActionModeCallback runs them.
        run(presenter, interactor.pinChats(listOf(BOB)))
        run(presenter, interactor.muteChats(listOf(BOB)))
        // The item matches the inserted message: same jid, id "b1" and timestamp 1_000L.
        run(presenter, interactor.markAsRead(listOf(ChatLastItemInfo(BOB, "b1", 1_000L, BOB, ChatMode.REGULAR))))

        // single() also asserts that bob's chat is the only one listed.
        val chat = onMain(interactor.observeChats().firstOrError()).single()
        assertTrue(chat.pinnedAt > 0)
        assertTrue(chat.isMuted)
        assertEquals(0L, chat.unreadCount)
        // A fresh first emission is read after unmuting, so the mute flag comes from the stored
        // state.
        run(presenter, interactor.unmuteChats(listOf(BOB)))
        assertFalse(onMain(interactor.observeChats().firstOrError()).single().isMuted)
    }

    @Test
    fun aLeftChatIsNoLongerListed() {
        val (presenter, chatInteractor) = signIn()
        val message = Message(null, BOB, "b1", 1_000L, BOB, "Lunch?", true, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true)
        onMain(chatInteractor.chatRepository.insertMessage(chatInteractor.getOwnJid(), message).map { it as Any })

        run(presenter, presenter.chatsHistoryInteractor.leaveChats(listOf(BOB)))
        // After leaving, the first emission is an empty list, not a list without bob.
        assertEquals(emptyList<Any>(), onMain(presenter.chatsHistoryInteractor.observeChats().firstOrError()))
    }

    /** Signs in, connects the messaging session and makes the action mode's presenter as the recent list's callback does. */
    private fun signIn(): Pair<ChatsHistoryActionModePresenter, ChatInteractor> {
        val user = session.signInWithTheApp()
        val chatInteractor = user.connectedChatInteractor(server, DOMAIN)
        val presenter = ChatsHistoryActionModePresenter()
        user.createMainComponent(MainModule()).inject(presenter)
        // The members were injected by hand on the line above, so the flag is set here.
        presenter.isInjected = true
        // hashCode and equals are answered by identity so the view can be stored and compared.
        // Every other call only records its name and returns null.
        view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IChatsHistoryActionModeView::class.java)) { proxy, method, args ->
            when (method.name) {
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.get(0)
                else -> { calls += method.name; null }
            }
        } as IChatsHistoryActionModeView
        presenter.attachView(view)
        return presenter to chatInteractor
    }

    /** Runs a menu item's operation and waits until the action mode finishes or shows its error. */
    private fun run(presenter: ChatsHistoryActionModePresenter, operation: Completable) {
        calls.clear()
        presenter.runChatOperation(operation, 0, 0)
        idleUntil { "finishActionMode" in calls || "showChatOperationError" in calls }
        // setMarkedAsUnreadVisible is dropped before comparing. A failed operation would record
        // showChatOperationError and break this exact order.
        assertEquals(listOf("showProgress", "finishActionMode", "hideProgress"), calls.filter { it != "setMarkedAsUnreadVisible" })
    }

    companion object {
        const val DOMAIN = "example.test"
        /**
         * DOMAIN is also the domain given to XmppServerRule, so BOB is a jid on that server.
         */
        const val BOB = "bob@$DOMAIN"
    }
}
