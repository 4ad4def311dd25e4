package net.evvotec.sip.ui.mvp.presenters

import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.core.view.children
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.grantChat
import net.evvotec.sip.data.backend.signInWithTheChatServer
import net.evvotec.sip.data.backend.startedMessagingService
import net.evvotec.sip.data.backend.signInAndSync
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.CreateChatActivity
import net.evvotec.sip.ui.all
import net.evvotec.sip.ui.allViews
import net.evvotec.sip.ui.fragments.CompanySmsRecentFragment
import net.evvotec.sip.ui.fragments.NewSmsChannelNameFragment
import net.evvotec.sip.ui.fragments.NewSmsChannelParticipantsFragment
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
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu

/** M23, M24, M25 and group MMS: the user's company SMS group, as the server lists it, brings the company SMS row to the chats list and starts the company SMS chat of a number picked under it, whose messages go to the server's room. */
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
    @Config(qualifiers = "h640dp") // a phone's height: the default 470dp leaves the chats list no room under the main screen's bars
    fun theCompanySmsRowOpensTheCompanySmsChatsAndTheirSearch() {
        server.addCompanySmsGroup(ALICE, "sales", "Sales", "+15550199")
        // the main screen the sign-in opened (a second one, resumed beside it, would share its presenter and navigator holder)
        session.grantChat()
        val main = session.signInWithTheChatServer(server, DOMAIN).also { startedMessagingService() }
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

    /** Group MMS: numbers picked on the participants screen, Next, the group's name and Create make the group on the server, whose chat opens. */
    @Test
    fun aGroupMmsPickedNamedAndCreatedOnItsScreensIsMadeOnTheServer() {
        session.account().licenses.add("chat", JsonParser.parseString("""{"enabled": true, "details": {"messaging": {"enabled": true, "details": {"chatSms": {"enabled": true}, "groupMms": {"enabled": true}}}}}"""))
        session.backend.chatDomain = DOMAIN
        session.signInAndSync().connectedChatInteractor(server, DOMAIN)
        // started as the main screen starts it when the user may make SMS groups but not start chats
        val intent = Intent(ApplicationProvider.getApplicationContext(), CreateChatActivity::class.java)
            .putExtra("skip_chat_creation", true).putExtra("group_mms_channel_creation_enabled", true)
        val activity = Robolectric.buildActivity(CreateChatActivity::class.java, intent).setup().get()
        val participants = activity.screen<NewSmsChannelParticipantsFragment>().requireView()
        for (number in listOf("+15550101", "+15550102")) {
            participants.findViewById<EditText>(R.id.search).setText(number)
            fun row() = participants.findViewById<View>(R.id.recycle_view).allViews().firstOrNull { it.id == R.id.number && it.isShown }?.parent as? View
            assertTrue(idleUntil { row()?.isEnabled == true })
            row()!!.performClick()
            assertTrue(idleUntil { participants.findViewById<View>(R.id.provisional_contacts).allViews().any { (it as? TextView)?.text?.toString()?.filter(Char::isDigit)?.endsWith(number.drop(2)) == true } })
        }
        // the action bar's Next, as the menu shows it
        val menu = RoboMenu(activity)
        fun next(): MenuItem? { menu.clear(); activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu); activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu); return menu.findItem(1) }
        assertTrue(idleUntil { next()?.run { isEnabled && isVisible } == true })
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, next()!!)

        val name = activity.screen<NewSmsChannelNameFragment>().requireView()
        name.findViewById<EditText>(R.id.channel_name).setText("Suppliers")
        val create = name.findViewById<View>(R.id.btn_create)
        assertTrue(create.isEnabled && create.isShown)
        create.performClick()
        var started: Intent? = null
        assertTrue(idleUntil { started = shadowOf(activity).nextStartedActivity?.takeIf { it.hasExtra(ChatActivity.EXTRA_CHAT_JID) } ?: started; started != null })
        val members = server.getChannelMembers(started!!.getStringExtra(ChatActivity.EXTRA_CHAT_JID)!!.substringBefore('@'))
        assertTrue(members.toString(), members.any { "15550101" in it } && members.any { "15550102" in it })
    }

    companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
    }
}
