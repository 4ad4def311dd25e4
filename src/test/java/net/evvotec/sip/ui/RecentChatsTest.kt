package net.evvotec.sip.ui

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import net.evvotec.sip.data.backend.BackendSession
import android.view.View
import androidx.core.view.children
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.grantChat
import net.evvotec.sip.data.backend.signInWithTheChatServer
import net.evvotec.sip.data.backend.startedMessagingService
import net.evvotec.sip.ui.mvp.presenters.actOnChat
import net.evvotec.sip.ui.mvp.presenters.chatRow
import net.evvotec.sip.ui.mvp.presenters.messagesTab
import org.junit.Assert.assertFalse
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.data.datasource.xmpp.waitFor
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.ui.fragments.channels.NewMessageFragment
import net.evvotec.sip.ui.mvp.presenters.chatsList
import net.evvotec.sip.ui.mvp.presenters.onMain
import net.evvotec.sip.ui.mvp.presenters.signInWithMessagingRunning
import net.evvotec.sip.ui.mvp.presenters.shows
import org.jivesoftware.smack.chat2.ChatManager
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

/** The recent chats list is filled from the server's recent list as the messaging session starts, follows new messages and keeps a stored chat's kind and name; a chat left from its action mode leaves it. */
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

    @Test
    fun aPublicChannelKeepsItsKindAndNameAfterTheRecentSync() {
        // Alice's public channel, stored public; Bob's message puts it on her recent list, which names no kind.
        val user = session.signInWithMessagingRunning(xmpp.server, DOMAIN)
        val create = Robolectric.buildActivity(CreateChatActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), CreateChatActivity::class.java)).setup().get()
        val interactor = create.screen<NewMessageFragment>().manageChatInteractor
        val jid = onMain(interactor.createChannel("Design team", "UI work", true, emptyList()))
        MultiUserChatManager.getInstanceFor(xmpp.client("bob")).getMultiUserChat(JidCreate.entityBareFrom(jid)).run {
            join(Resourcepart.from("bob"))
            sendMessage("Hi all")
        }
        waitFor { xmpp.server.getRoomArchive(jid).isNotEmpty() }
        val list = user.chatsList()
        assertTrue(idleUntil { list.shows("Hi all") })
        assertEquals(ChatMode.PUBLIC to "Design team", onMain(interactor.getChannel(jid).firstOrError()).chat.let { it.mode to it.name })
    }

    @Test
    fun aChatLeftFromTheListsActionModeLeavesItsRowAlsoAfterATabSwitch() {
        // Bob's row long-pressed, Leave, the dialog's Leave: the row goes (the list was read again before the chat was deleted, not after) and stays gone.
        ChatManager.getInstanceFor(xmpp.client("bob")).chatWith(JidCreate.entityBareFrom(ALICE)).send("Are you in?")
        waitFor { xmpp.server.getArchive(ALICE, BOB).isNotEmpty() }
        session.grantChat()
        val main = messagesTab(session.signInWithTheChatServer(xmpp.server, DOMAIN)).also { startedMessagingService() }
        main.actOnChat("Are you in?", R.id.action_leave)
        main.confirmDialog(R.string.label_leave)
        assertTrue(idleUntil { main.chatRow("Are you in?") == null })
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        navigation.findViewById<View>(navigation.menu.children.first { it.title == main.getString(R.string.main_section_contacts) }.itemId).tapAsUser()
        messagesTab(main)
        assertFalse(idleUntil(100) { main.chatRow("Are you in?") != null })
    }

    companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
        const val BOB = "bob@$DOMAIN"
    }
}
