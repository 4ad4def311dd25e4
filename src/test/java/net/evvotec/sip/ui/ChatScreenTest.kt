package net.evvotec.sip.ui

import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.CopyOnWriteArrayList
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.datasource.xmpp.client
import net.evvotec.sip.data.datasource.xmpp.managers.reaction.model.ReactionExtension
import net.evvotec.sip.data.datasource.xmpp.managers.reaction.model.ReactionsResult
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.ui.fragments.chats.ChatFragment
import net.evvotec.sip.ui.mvp.presenters.connectedChatInteractor
import net.evvotec.sip.ui.mvp.presenters.store
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.packet.Stanza
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.xmppserver.XmppServerStandIn

/** M4, M12: the 1:1 chat screen opened on a colleague's jid shows the chat, sends a text and toggles a reaction. */
@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {
    @get:Rule
    val session = BackendSession()
    private val server = XmppServerStandIn(DOMAIN, 0).also { it.addUser("alice", "secret"); it.addUser("bob", "secret") }
    private val bob = server.client("bob", DOMAIN)

    @After
    fun tearDown() {
        bob.disconnect()
        server.close()
    }

    private val stanzas = CopyOnWriteArrayList<Stanza>()

    @Test
    fun theChatWithBobOpensSendsATextAndTogglesAReaction() {
        bob.addAsyncStanzaListener({ stanzas += it }, StanzaTypeFilter.MESSAGE)
        session.signInWithTheApp().connectedChatInteractor(server, DOMAIN)
            .store(Message(null, BOB, "b0", 1_000L, BOB, "Lunch?", false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true))

        val activity = Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.newIntent(ApplicationProvider.getApplicationContext(), BOB)).setup().get()
        val presenter = activity.screen<ChatFragment>().presenter
        val shown = { presenter.chat?.jid == BOB }
        idleUntil(done = shown)
        assertTrue(shown())

        // M4: typed and sent as the send button does, with 1:1 messaging on in the user's feature tree.
        presenter.featuresHelper.feature = Feature(true, 0, mutableMapOf("features.chat.messaging.single" to Feature(true)))
        presenter.inputText = "hello bob"
        presenter.saveDraft { presenter.sendDraft() }
        val sent = { stanzas.any { (it as org.jivesoftware.smack.packet.Message).body == "hello bob" } }
        idleUntil(done = sent)
        assertTrue(sent())

        // M12: the first toggle sets the reaction on Bob's message, the second takes it off again.
        presenter.updateReaction("b0", "👍")
        idleUntil { reactions().size == 1 }
        presenter.updateReaction("b0", "👍")
        idleUntil { reactions().size == 2 }
        assertEquals(listOf("b0 👍 null", "b0 👍 true"), reactions().map { "${it.getAttributeValue("id")} ${it.getAttributeValue("value")} ${it.getAttributeValue("remove")}" })
    }

    /** The reaction elements of the messages Bob got, in order. */
    private fun reactions() = stanzas.mapNotNull { it.getExtension(ReactionExtension.ELEMENT, ReactionsResult.NAMESPACE) as? StandardExtensionElement }

    companion object {
        const val DOMAIN = "example.test"
        const val BOB = "bob@$DOMAIN"
    }
}
