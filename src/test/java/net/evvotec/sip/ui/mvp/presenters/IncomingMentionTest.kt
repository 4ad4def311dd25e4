package net.evvotec.sip.ui.mvp.presenters

import android.widget.TextView
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.data.datasource.xmpp.waitFor
import net.evvotec.sip.ui.allViews
import net.evvotec.sip.ui.idleUntil
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.robolectric.RobolectricTestRunner

/** A message from Bob that mentions Alice marks their chat with "@" on her chats list. */
@RunWith(RobolectricTestRunner::class)
class IncomingMentionTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")

    @Test
    fun bobsMentionOfAliceMarksTheirChatOnHerList() {
        val bob = xmpp.client("bob")
        ChatManager.getInstanceFor(bob).chatWith(JidCreate.entityBareFrom(ALICE)).send("Are you in?")
        // The archive check makes the first message stored on the server before Alice's session
        // starts.
        waitFor { xmpp.server.getArchive(ALICE, BOB).isNotEmpty() }
        val list = session.signInWithMessagingRunning(xmpp.server, DOMAIN).chatsList()
        assertTrue(idleUntil { list.shows("Are you in?") })

        // Bob's next message names Alice in a mention reference (XEP-0372).
        val mention = StandardExtensionElement.builder("references", NS).addElement(
            StandardExtensionElement.builder("reference", NS).addAttribute("type", "mention").addAttribute("uri", "xmpp:$ALICE").build()
        ).build()
        bob.sendStanza(bob.stanzaFactory.buildMessageStanza().to(ALICE).ofType(Message.Type.chat).setBody("Alice, lunch?").addExtension(mention).build())
        assertTrue(idleUntil { list.allViews().any { (it as? TextView)?.text?.startsWith("@") == true } })
    }

    companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
        const val BOB = "bob@$DOMAIN"
        const val NS = "urn:xmpp:reference:0"
    }
}
