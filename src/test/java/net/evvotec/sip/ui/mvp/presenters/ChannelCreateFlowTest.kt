/*
 * Drives the create-chat screens under Robolectric against a backend session rule and an XMPP
 * server rule that hosts alice and bob on one domain. Each test sets the backend's chat domain and
 * any extra users, signs in and syncs, connects the chat interactor to the rule's server, and only
 * then builds CreateChatActivity. The first test fills in the name step, searches and picks Bob,
 * then checks the result on the server and through Bob's own client. The second builds and
 * destroys the screen twice to check that starting a chat still works on the second opening.
 */
package net.evvotec.sip.ui.mvp.presenters

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInAndSync
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.data.datasource.xmpp.managers.channel.ChannelsManager
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.CreateChatActivity
import net.evvotec.sip.ui.allViews
import net.evvotec.sip.ui.fragments.channels.NewChannelNameFragment
import net.evvotec.sip.ui.fragments.channels.NewChannelParticipantsFragment
import net.evvotec.sip.ui.fragments.channels.NewMessageFragment
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A new chat started twice; a channel created through the create-chat screens (new message, name, participants). */
@RunWith(RobolectricTestRunner::class)
class ChannelCreateFlowTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")
    /**
     * Shared by both tests; handed to connectedChatInteractor so the app's chat calls reach this
     * rule's server.
     */
    private val server = xmpp.server

    @Test
    fun aChannelNamedAndGivenBobOnTheScreensIsOnTheServerAndItsChatOpens() {
        // New channel, its name, Next, "bo" searched and Bob picked on the participants step, Create: the service has the channel with its name and Bob; its chat opens.
        session.backend.chatDomain = DOMAIN
        // Carol is added only so the "bo" search can be seen to hide her: "bo" matches bob but not
        // carol.
        session.backend.addUser("bob", "secret-2", "2002")
        session.backend.addUser("carol", "secret-3", "2003")
        // The domain and users must be set before this call, since the sign-in and sync read them.
        session.signInAndSync().connectedChatInteractor(server, DOMAIN)
        val activity = Robolectric.buildActivity(CreateChatActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), CreateChatActivity::class.java)).setup().get()
        activity.screen<NewMessageFragment>().requireView().findViewById<Button>(R.id.btn_new_channel).performClick()
        val name = activity.screen<NewChannelNameFragment>().requireView()
        name.findViewById<EditText>(R.id.channel_name).setText("Launch")
        name.findViewById<EditText>(R.id.channel_description).setText("Release plans")
        val next = name.findViewById<Button>(R.id.btn_next)
        // Next is enabled only once the name step has handled the typed text, so the test waits
        // for it instead of clicking at once.
        assertTrue(idleUntil { next.isEnabled })
        next.performClick()
        val participants = activity.screen<NewChannelParticipantsFragment>().requireView()
        val contacts = participants.findViewById<RecyclerView>(R.id.contacts)
        // Searched again on each call because the recycler rebinds its rows; the TextView showing
        // "bob" is itself what gets clicked.
        fun bob() = contacts.allViews().firstOrNull { (it as? TextView)?.text?.toString() == "bob" }
        fun carol() = contacts.allViews().any { (it as? TextView)?.text?.toString() == "carol" }
        // Both names must be listed before the search, so the check after it shows the filter at
        // work and not a list that had not loaded yet.
        assertTrue(idleUntil { bob() != null && carol() })
        participants.findViewById<EditText>(R.id.search).setText("bo")
        assertTrue(idleUntil { bob() != null && !carol() })
        bob()!!.performClick()
        assertTrue(idleUntil { participants.findViewById<RecyclerView>(R.id.provisional_contacts).isShown })
        participants.findViewById<Button>(R.id.button_done).performClick()
        // peek leaves the started intent in place, so the next line can still take it.
        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        val jid = shadowOf(activity).nextStartedActivity.getStringExtra(ChatActivity.EXTRA_CHAT_JID)!!
        // For a jid such as room@host this gives room, the id the server uses for the channel.
        val id = jid.substringBefore('@')
        assertEquals(setOf(ALICE, BOB), server.getChannelMembers(id))
        // Reading the channel through Bob's client shows that the name is stored on the service,
        // not only in Alice's app.
        val bobsView = ChannelsManager.factory.getInstanceFor(xmpp.client("bob")) as ChannelsManager
        assertEquals("Launch", bobsView.getChannelInfo(JidCreate.domainBareFrom("conference.$DOMAIN"), id).name)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theNewChatScreenOpensAgainAfterAChatWasStartedOnIt() {
        // Bob tapped on the new-chat screen opens his chat; opened a second time the screen shows its list again
        // (the flow's step, kept for the user's session, let it navigate only the first time: a blank screen).
        session.backend.chatDomain = DOMAIN
        session.backend.addUser("bob", "secret-2", "2002")
        session.signInAndSync().connectedChatInteractor(server, DOMAIN)
        repeat(2) {
            val controller = Robolectric.buildActivity(CreateChatActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), CreateChatActivity::class.java)).setup()
            val activity = controller.get()
            val contacts = activity.screen<NewMessageFragment>().requireView().findViewById<RecyclerView>(R.id.contacts)
            fun bob() = (0 until contacts.childCount).map { contacts.getChildAt(it) }.firstOrNull { it.shows("bob") }
            assertTrue(idleUntil { bob()?.isShown == true })
            bob()!!.performClick()
            assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
            assertEquals(ChatActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
            // The first screen is torn down before the second is built, so the second pass meets
            // whatever state the first chat left in the user's session.
            controller.pause().stop().destroy()
        }
    }

    companion object {
        /**
         * One domain is used for the backend's chat domain, the XMPP rule, the member jids and the
         * conference service.
         */
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
        const val BOB = "bob@$DOMAIN"
    }
}
