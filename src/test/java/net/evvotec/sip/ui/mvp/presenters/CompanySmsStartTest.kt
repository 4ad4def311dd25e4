package net.evvotec.sip.ui.mvp.presenters

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.core.view.children
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.CreateChatActivity
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.all
import net.evvotec.sip.ui.allViews
import net.evvotec.sip.ui.fragments.CompanySmsRecentFragment
import net.evvotec.sip.ui.fragments.SearchCompanySmsChatsFragment
import net.evvotec.sip.ui.fragments.SearchCompanySmsContactsFragment
import net.evvotec.sip.ui.fragments.chats.ChatFragment
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.screen
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** M23, M25: the user's company SMS group, as the server lists it, brings the company SMS row to the chats list and starts the company SMS chat of a number picked under it, whose messages go to the server's room. */
@RunWith(RobolectricTestRunner::class)
class CompanySmsStartTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice")
    private val server = xmpp.server
    private var chat: ChatActivity? = null

    @Test
    fun theServersGroupShowsAndANumberPickedUnderItStartsItsChat() {
        server.addCompanySmsGroup(ALICE, "sales", "Sales", "+15550199")
        val list = session.signInWithMessagingRunning(server, DOMAIN).chatsList()
        assertTrue(idleUntil { list.shows(list.context.getString(R.string.chats_history_company_sms)) })

        // the company SMS list's create button opens the recipient search, sending as the stored group
        val activity = Robolectric.buildActivity(CreateChatActivity::class.java, CreateChatActivity.newInstance(ApplicationProvider.getApplicationContext(), true)).setup().get()
        val search = activity.screen<SearchCompanySmsContactsFragment>()
        assertTrue(idleUntil { search.requireView().findViewById<TextView>(R.id.sending_as_group).text.toString() == "Sending as Sales" })
        search.presenter.onPhoneNumberSelected("+15550100")
        // the chat the server made opens (past the consent screen the sign-in left queued)
        var started: Intent? = null
        assertTrue(idleUntil { started = shadowOf(activity).nextStartedActivity?.takeIf { it.hasExtra(ChatActivity.EXTRA_CHAT_JID) } ?: started; started != null })
        val opened = started!!.getStringExtra(ChatActivity.EXTRA_CHAT_JID)!!
        // it is the room the server made for the number, with Alice in it
        assertTrue(server.getChannelMembers(opened.substringBefore('@')).contains(ALICE))

        // a message typed into the chat reaches the room
        chat = Robolectric.buildActivity(ChatActivity::class.java, started).setup().get()
        val presenter = chat!!.screen<ChatFragment>().presenter
        assertTrue(idleUntil { presenter.chat?.jid == opened })
        presenter.inputText = "hello from sales"
        presenter.saveDraft { presenter.sendDraft() }
        assertTrue(idleUntil { server.getRoomArchive(opened).any { it.body == "hello from sales" } })
    }

    /** M23/M24: on the main screen, the chats list's company SMS row opens the company SMS chats, and their search opens from there. */
    @Test
    fun theCompanySmsRowOpensTheCompanySmsChatsAndTheirSearch() {
        server.addCompanySmsGroup(ALICE, "sales", "Sales", "+15550199")
        session.signInWithMessagingRunning(server, DOMAIN)
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        navigation.findViewById<View>(navigation.menu.children.first { it.title == main.getString(R.string.main_section_messages) }.itemId).performClick()
        fun shown(text: String) = main.window.decorView.allViews().firstOrNull { it.isShown && (it as? TextView)?.text?.toString() == text }
        assertTrue(idleUntil { shown(main.getString(R.string.chats_history_company_sms)) != null })
        generateSequence(shown(main.getString(R.string.chats_history_company_sms))) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        fun search() = main.window.decorView.allViews().firstOrNull { it.id == R.id.menu_item_search_company_sms_chat && it.isShown }
        assertTrue(idleUntil { main.supportFragmentManager.all().any { it is CompanySmsRecentFragment && it.isResumed } && search() != null })

        search()!!.performClick()
        assertTrue(idleUntil { main.supportFragmentManager.all().any { it is SearchCompanySmsChatsFragment && it.isResumed } })
    }

    companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
    }
}
