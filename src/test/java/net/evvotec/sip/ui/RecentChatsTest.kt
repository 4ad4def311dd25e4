package net.evvotec.sip.ui

import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.data.datasource.xmpp.waitFor
import net.evvotec.sip.ui.mvp.presenters.chatsList
import net.evvotec.sip.ui.mvp.presenters.signInWithMessagingRunning
import net.evvotec.sip.ui.mvp.presenters.shows
import org.jivesoftware.smack.chat2.ChatManager
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.robolectric.RobolectricTestRunner

/** M2: the recent chats list is filled from the server's recent list as the messaging session starts, and follows new messages. */
@RunWith(RobolectricTestRunner::class)
class RecentChatsTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")

    @Test
    fun aChatOnlyTheServerKnowsIsListedAndItsRowFollowsNewMessages() {
        // Bob wrote to Alice before she signed in on this device: only the server's recent list has the chat.
        val bob = ChatManager.getInstanceFor(xmpp.client("bob")).chatWith(JidCreate.entityBareFrom(ALICE))
        bob.send("Are you in?")
        waitFor { xmpp.server.getArchive(ALICE, BOB).isNotEmpty() }
        val list = session.signInWithMessagingRunning(xmpp.server, DOMAIN).chatsList()
        assertTrue(idleUntil { list.shows("Are you in?") })
        // His next message, heard live, shows on the row.
        bob.send("Room 4, now")
        assertTrue(idleUntil { list.shows("Room 4, now") })
    }

    companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
        const val BOB = "bob@$DOMAIN"
    }
}
