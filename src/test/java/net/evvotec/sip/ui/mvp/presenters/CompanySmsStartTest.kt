package net.evvotec.sip.ui.mvp.presenters

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheChatServer
import net.evvotec.sip.data.backend.startedMessagingService
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.CreateChatActivity
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.all
import net.evvotec.sip.ui.component.adapters.messagehistory.CompanySmsItemAdapter
import net.evvotec.sip.ui.component.widgets.floatingbutton.FloatingActionButtonExt
import net.evvotec.sip.ui.component.widgets.floatingbutton.FloatingActionButtonMode
import net.evvotec.sip.ui.fragments.channels.NewMessageFragment
import net.evvotec.sip.ui.allViews
import net.evvotec.sip.ui.fragments.CompanySmsRecentFragment
import net.evvotec.sip.ui.fragments.NewSmsChannelNameFragment
import net.evvotec.sip.ui.fragments.NewSmsChannelParticipantsFragment
import net.evvotec.sip.ui.fragments.SearchCompanySmsChatsFragment
import net.evvotec.sip.ui.fragments.SearchCompanySmsContactsFragment
import net.evvotec.sip.ui.fragments.chats.ChatFragment
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.menu
import net.evvotec.sip.ui.screen
import net.evvotec.sip.ui.tapAsUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers
import androidx.test.platform.app.InstrumentationRegistry
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** Company SMS and group MMS: the user's company SMS group, as the server lists it, brings the company SMS row to the chats list and starts the company SMS chat of a number picked under it, whose messages go to the server's room. */
@RunWith(RobolectricTestRunner::class)
class CompanySmsStartTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice")
    private val server = xmpp.server

    /** On the main screen, the chats list's company SMS row opens the company SMS chats, and their search opens from there; the search's back arrow, and system Back, bring the company SMS chats back. */
    @Test
    @Config(qualifiers = "h640dp") // a phone's height: the default 470dp leaves the chats list no room under the main screen's bars
    fun theCompanySmsRowOpensTheCompanySmsChatsAndTheirSearch() {
        val main = openCompanySmsChats()
        fun searchScreen() = main.supportFragmentManager.all().firstOrNull { it is SearchCompanySmsChatsFragment && it.isResumed }
        tap(main.search()!!)
        assertTrue(idleUntil { searchScreen() != null })
        // the search had no back arrow, and system Back went to the Calls tab
        tap(searchScreen()!!.requireView().findViewById<Toolbar>(R.id.toolbar).allViews().first { it is ImageButton })
        assertTrue(idleUntil { searchScreen() == null && main.search() != null })
        tap(main.search()!!)
        assertTrue(idleUntil { searchScreen() != null })
        main.onBackPressed()
        assertTrue(idleUntil { searchScreen() == null && main.search() != null })
    }

    /** The company SMS chats' create button opens the recipient search, sending as the stored group, where a number picked starts its chat at the server's room. */
    @Test
    @Config(qualifiers = "h640dp")
    fun theServersGroupShowsAndANumberPickedUnderItStartsItsChat() {
        val main = openCompanySmsChats()
        main.menu(R.id.menu_item_create_company_sms_chat)
        val home = InstrumentationRegistry.getInstrumentation().apply { callActivityOnPause(main); callActivityOnStop(main) }
        val activity = Robolectric.buildActivity(CreateChatActivity::class.java, main.started("extra_create_cpn_chat")).setup().get()
        val recipients = activity.screen<SearchCompanySmsContactsFragment>().requireView()
        assertTrue(idleUntil { recipients.findViewById<TextView>(R.id.sending_as_group).text.toString() == "Sending as Sales" })
        recipients.pickNumber("+15550100")
        // the chat opens at the room the server made for the number, with Alice in it, and a message typed and sent there reaches the room
        val chatScreen = Robolectric.buildActivity(ChatActivity::class.java, main.started(ChatActivity.EXTRA_CHAT_JID)).setup()
        val chat = chatScreen.get()
        val opened = chat.intent.getStringExtra(ChatActivity.EXTRA_CHAT_JID)!!
        assertTrue(server.getChannelMembers(opened.substringBefore('@')).contains(ALICE))
        val input = chat.findViewById<EditText>(R.id.input)
        assertTrue(idleUntil { chat.screen<ChatFragment>().presenter.chat?.jid == opened && input.isShown && input.isEnabled })
        input.setText("hello from sales")
        tap(chat.findViewById(R.id.send))
        assertTrue(idleUntil { server.getRoomArchive(opened).any { it.body == "hello from sales" } })
        // Stored as a company SMS chat (nothing did), its header names the sending group (it read "Chat"), and the company SMS chats,
        // read again as they show once more, list it
        assertTrue(idleUntil { chat.title == "Sales" })
        chat.onBackPressed()
        chatScreen.pause().stop().destroy()
        home.callActivityOnRestart(main); home.callActivityOnStart(main); home.callActivityOnResume(main)
        ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, main, "onPostResume") // as the system does after onResume: its screens resume
        val recents = main.supportFragmentManager.all().filterIsInstance<CompanySmsRecentFragment>().single().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(idleUntil { recents.listsTheNumber() })
        // The company SMS search, "0100" typed, lists the chat (it showed no row)
        tap(main.search()!!)
        assertTrue(idleUntil { main.supportFragmentManager.all().any { it is SearchCompanySmsChatsFragment && it.isResumed } })
        val search = main.supportFragmentManager.all().filterIsInstance<SearchCompanySmsChatsFragment>().single().requireView()
        search.findViewById<EditText>(R.id.search_edit_text).setText("0100")
        assertTrue(idleUntil { search.findViewById<RecyclerView>(R.id.recycler_view).listsTheNumber() })
    }

    /** The company SMS chats' back arrow shows the chats list again, its rows there (it bound its view of before: a blank list); the app-wide company SMS row let go of the list it left (it kept it). */
    @Test
    @Config(qualifiers = "h640dp")
    fun theCompanySmsChatsBackArrowShowsTheChatsListWithItsRows() {
        val main = openCompanySmsChats()
        assertEquals(listsWithTheCompanySmsRow - 1, companySmsRowObservers())
        val toolbar = main.supportFragmentManager.all().filterIsInstance<CompanySmsRecentFragment>().single().requireView().findViewById<Toolbar>(R.id.toolbar)
        tap(toolbar.children.filterIsInstance<ImageButton>().first { it.drawable === toolbar.navigationIcon })
        assertTrue(idleUntil { main.chatRow(main.getString(R.string.chats_history_company_sms))?.isShown == true })
    }

    private fun tap(view: View) = view.tapAsUser()

    private var listsWithTheCompanySmsRow = 0

    /** How many lists the app-wide company SMS row adapter is joined to: it holds an observer for each. */
    private fun companySmsRowObservers() = ReflectionHelpers.getField<List<*>>(ReflectionHelpers.getField<Any>(CompanySmsItemAdapter, "mObservable"), "mObservers").size

    private fun RecyclerView.listsTheNumber() = apply { measure(1080 or (1 shl 30), 1920 or (1 shl 30)); layout(0, 0, 1080, 1920) }.allViews().any { it.isShown && (it as? TextView)?.text?.filter(Char::isDigit)?.endsWith("5550100") == true }

    private fun MainActivity.search() = window.decorView.allViews().firstOrNull { it.id == R.id.menu_item_search_company_sms_chat && it.isShown }

    /** Signs in with the company SMS group Sales (and the SMS licence its chats need) and taps, on the main screen's Messages tab, the chats list's company SMS row: the company SMS chats show, with their search. */
    private fun openCompanySmsChats(): MainActivity {
        server.addCompanySmsGroup(ALICE, "sales", "Sales", "+15550199")
        // the main screen the sign-in opened (a second one, resumed beside it, would share its presenter and navigator holder)
        session.account().licenses.add("chat", JsonParser.parseString("""{"enabled": true, "details": {"messaging": {"enabled": true, "details": {"chatInstant": {"enabled": true}, "chatSms": {"enabled": true}}}}}"""))
        val main = session.signInWithTheChatServer(server, DOMAIN).also { startedMessagingService() }
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        tap(navigation.findViewById(navigation.menu.children.first { it.title == main.getString(R.string.main_section_messages) }.itemId))
        fun shown(text: String) = main.window.decorView.allViews().firstOrNull { it.isShown && (it as? TextView)?.text?.toString() == text }
        assertTrue(idleUntil { shown(main.getString(R.string.chats_history_company_sms)) != null })
        listsWithTheCompanySmsRow = companySmsRowObservers()
        tap(generateSequence(shown(main.getString(R.string.chats_history_company_sms))) { it.parent as? View }.first { it.hasOnClickListeners() })
        assertTrue(idleUntil { main.supportFragmentManager.all().any { it is CompanySmsRecentFragment && it.isResumed } && main.search() != null })
        return main
    }

    /** Group MMS: with SMS groups allowed, the Messages tab's new-chat button and New SMS on the new-message screen open the participants screen (New SMS opened the one-number SMS);
     *  numbers picked there, Next, the group's name and Create make the group on the server, whose chat opens on the room's jid (it opened on the bare id). */
    @Test
    @Config(qualifiers = "h640dp")
    fun aGroupMmsStartedWithNewSmsPickedNamedAndCreatedIsMadeOnTheServer() {
        session.account().licenses.add("chat", JsonParser.parseString("""{"enabled": true, "details": {"messaging": {"enabled": true, "details": {"chatInstant": {"enabled": true}, "chatSms": {"enabled": true}, "groupMms": {"enabled": true}}}}}"""))
        // SMS counts as configured once the SIP configuration is stored; no SIP server answers there
        session.backend.setSipServer("127.0.0.1", 5098, "UDP")
        val main = session.signInWithTheChatServer(server, DOMAIN).also { startedMessagingService() }
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        tap(navigation.findViewById(navigation.menu.children.first { it.title == main.getString(R.string.main_section_messages) }.itemId))
        val fab = main.findViewById<FloatingActionButtonExt>(R.id.floating_action_btn)
        assertTrue(idleUntil { fab.isShown && fab.mode == FloatingActionButtonMode.CHAT_CREATION })
        tap(fab)
        val activity = Robolectric.buildActivity(CreateChatActivity::class.java, main.started("group_mms_channel_creation_enabled")).setup().get()
        val newSms = activity.screen<NewMessageFragment>().requireView().findViewById<View>(R.id.btn_new_sms)
        assertTrue(idleUntil { newSms.isShown && newSms.isEnabled })
        tap(newSms)
        val participants = activity.screen<NewSmsChannelParticipantsFragment>().requireView()
        for (number in listOf("+15550101", "+15550102")) {
            participants.pickNumber(number)
            assertTrue(idleUntil { participants.findViewById<View>(R.id.provisional_contacts).allViews().any { (it as? TextView)?.text?.toString()?.filter(Char::isDigit)?.endsWith(number.drop(2)) == true } })
        }
        activity.menu(1) // Next, in the top bar

        val name = activity.screen<NewSmsChannelNameFragment>().requireView()
        name.findViewById<EditText>(R.id.channel_name).setText("Suppliers")
        tap(name.findViewById(R.id.btn_create))
        val jid = activity.started(ChatActivity.EXTRA_CHAT_JID).getStringExtra(ChatActivity.EXTRA_CHAT_JID)!!
        assertTrue(jid, jid.endsWith("@conference.$DOMAIN"))
        val members = server.getChannelMembers(jid.substringBefore('@'))
        assertTrue(members.toString(), members.any { "15550101" in it } && members.any { "15550102" in it })
    }

    /** The next screen the activity starts with [extra] (past others, such as the consent screen the sign-in left queued). */
    private fun Activity.started(extra: String): Intent {
        var intent: Intent? = null
        assertTrue(idleUntil { intent = shadowOf(this).nextStartedActivity?.takeIf { it.hasExtra(extra) } ?: intent; intent != null })
        return intent!!
    }

    companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
    }
}
