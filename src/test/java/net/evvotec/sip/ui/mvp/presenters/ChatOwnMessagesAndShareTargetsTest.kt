/*
 * Holds two tests. The first sends a draft through a ChatPresenter, finds it in the server's
 * archive, and then waits for the local store to hold it under the archive's id as an outgoing
 * message. The second stores a chat with Bob as a directory colleague, starts the main screen, and
 * expects the dynamic shortcuts to be exactly that chat. openChat wires a presenter to a connected
 * interactor and stores an incoming message first, so that getOrCreateChat finds the chat. It then
 * turns 1:1 messaging on.
 */
package net.evvotec.sip.ui.mvp.presenters

import android.content.Intent
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.test.core.app.ApplicationProvider
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInAndSync
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The user's own messages and the share targets: sent messages read back as the user's, the latest chats are share targets. */
@RunWith(RobolectricTestRunner::class)
class ChatOwnMessagesAndShareTargetsTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")
    private val server = xmpp.server
    private val bob = xmpp.client("bob")

    @Test
    fun aSentMessageReadsBackAsTheUsersOwn() {
        val (presenter, interactor) = openChat(session.signInWithTheApp())
        presenter.inputText = "hello bob"
        // sendDraft runs in saveDraft's callback, so it sends only after the draft holding
        // inputText has been saved.
        presenter.saveDraft { presenter.sendDraft() }
        // This wait asserts nothing. The next line's single() fails if the body is missing or
        // appears twice.
        idleUntil { server.getArchive(ALICE, BOB).any { it.body == "hello bob" } }
        val id = server.getArchive(ALICE, BOB).single { it.body == "hello bob" }.id
        // stored returns null until the local store can find the archive's id, so this polls until
        // the message is stored.
        idleUntil { stored(interactor, id) != null }
        // isIncoming false marks the message as the user's own.
        assertFalse(stored(interactor, id)!!.isIncoming)
    }

    @Test
    fun theLatestChatWithAColleagueIsOfferedAsAShareTarget() {
        session.backend.chatDomain = DOMAIN
        // Adding Bob to the directory makes him the colleague that the test name refers to.
        session.backend.addUser("bob", "secret-2", "2002")
        val user = session.signInAndSync()
        // The stored incoming message gives Alice a chat with Bob for the main screen to publish.
        user.connectedChatInteractor(server, DOMAIN)
            .store(Message(null, BOB, "b1", 1_000L, BOB, "Lunch?", false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true))

        // The main screen publishes the sharing shortcuts as it starts.
        val context = ApplicationProvider.getApplicationContext<CallScapeApp>()
        Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java)).setup()
        idleUntil { ShortcutManagerCompat.getDynamicShortcuts(context).isNotEmpty() }
        assertEquals(listOf(BOB), ShortcutManagerCompat.getDynamicShortcuts(context).map { it.id })
    }

    /** Connects as alice and opens the chat with Bob, who wrote first, with 1:1 messaging on as the chat screen hands it over. */
    private fun openChat(user: UserComponent): Pair<ChatPresenter, ChatInteractor> {
        val presenter = ChatPresenter(user.getChatComponent(), BOB, null)
        val interactor = connectAsAlice(presenter, server, DOMAIN)
        // This incoming message makes the chat exist before getOrCreateChat runs.
        interactor.store(Message(null, BOB, "b0", 500L, BOB, "hi", false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true))
        presenter.chat = onMain(interactor.getOrCreateChat(BOB).map { it as Chat })
        // The presenter gets the feature tree the chat screen would hand over, and this tree has
        // only single-chat messaging on.
        presenter.featuresHelper.feature = Feature(true, 0, mutableMapOf("features.chat.messaging.single" to Feature(true)))
        return presenter to interactor
    }

    /**
     * A lookup that fails turns into Unit through onErrorReturnItem, and as? Message then makes it
     * null. A found message passes through unchanged.
     */
    private fun stored(interactor: ChatInteractor, id: String): Message? =
        (interactor.chatRepository.findMessage(id, BOB) as Single<*>).map { it as Any }.onErrorReturnItem(Unit)
            .let { onMain(it) } as? Message

    companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
        const val BOB = "bob@$DOMAIN"
    }
}
