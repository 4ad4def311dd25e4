/*
 * Signs Alice in with messaging running, creates a channel through the create-chat screen's
 * interactor, opens that channel's chat screen, and then has Bob join the channel's room on the
 * test XMPP server and post to it. The chat screen is built before Bob joins, so his post reaches
 * a presenter that is already open. The test then polls that presenter's items for the text and
 * checks whose it is.
 */
package net.evvotec.sip.ui.mvp.presenters

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.CreateChatActivity
import net.evvotec.sip.ui.fragments.channels.NewMessageFragment
import net.evvotec.sip.ui.fragments.chats.ChatFragment
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.screen
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A member's message to the user's channel arrives while her session runs and shows, from him, in her open channel chat. */
@RunWith(RobolectricTestRunner::class)
class ChannelMessageTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(ChannelJobsTest.DOMAIN, "alice", "bob")

    @Test
    fun aMessageBobSendsToTheChannelShowsFromHimInAlicesOpenChannelChat() {
        session.signInWithMessagingRunning(xmpp.server, ChannelJobsTest.DOMAIN)
        val create = Robolectric.buildActivity(CreateChatActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), CreateChatActivity::class.java)).setup().get()
        // The JID that createChannel yields names both the chat screen opened next and the room
        // Bob joins.
        val jid = onMain(create.screen<NewMessageFragment>().manageChatInteractor.createChannel("Design team", "UI work", false, emptyList()))
        val chat = Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.newIntent(ApplicationProvider.getApplicationContext(), jid)).setup().get()
        val presenter = chat.screen<ChatFragment>().presenter
        // Bob uses his own connection to the test server, and his room address is the bare form of
        // the same channel JID.
        MultiUserChatManager.getInstanceFor(xmpp.client("bob")).getMultiUserChat(JidCreate.entityBareFrom(jid)).run {
            // Bob joins under the nickname bob before he posts.
            join(Resourcepart.from("bob"))
            sendMessage("Hi all")
        }
        // idleUntil reports whether the condition came true, and asserting on it fails the test if
        // the post never shows. The text is nullable, so it goes through ?.toString().
        assertTrue(idleUntil { presenter.chatItems.items.any { it.text?.toString() == "Hi all" } })
        // single() also fails if the post shows twice.
        assertEquals(ChannelJobsTest.BOB, presenter.chatItems.items.single { it.text?.toString() == "Hi all" }.senderId())
    }
}
