package net.evvotec.sip.ui.mvp.presenters

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.grantChat
import net.evvotec.sip.data.backend.signInAndSync
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.data.datasource.xmpp.managers.channel.ChannelsManager
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.CreateChatActivity
import net.evvotec.sip.ui.ManageChatActivity
import net.evvotec.sip.ui.allViews
import net.evvotec.sip.ui.fragments.channels.ChannelPropertiesFragment
import net.evvotec.sip.ui.fragments.channels.EditChannelInfoFragment
import net.evvotec.sip.ui.fragments.channels.EditChannelParticipantsFragment
import net.evvotec.sip.ui.fragments.channels.NewMessageFragment
import net.evvotec.sip.ui.fragments.chats.ChatFragment
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.menu
import net.evvotec.sip.ui.mvp.model.chat.search.SearchOverChannelsSections
import net.evvotec.sip.ui.fragments.channels.search.FoundChannelsFragment
import com.google.android.material.tabs.TabLayout
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.all
import net.evvotec.sip.ui.fragments.MessagingFragment
import androidx.core.view.children
import com.google.android.material.bottomnavigation.BottomNavigationView
import net.evvotec.sip.ui.screen
import net.evvotec.sip.ui.confirmDialog
import net.evvotec.sip.data.datasource.xmpp.waitFor
import net.evvotec.sip.data.backend.signInWithTheChatServer
import net.evvotec.sip.data.backend.startedMessagingService
import net.evvotec.sip.ui.tapAsUser
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jxmpp.jid.parts.Resourcepart
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A public channel found by the messages search is joined, its chat header opens its properties screen, which shows it public and leaves it again; a message edited in a channel. */
@RunWith(RobolectricTestRunner::class)
class ChannelJobsTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")
    private val server = xmpp.server
    private var chat: ChatActivity? = null

    @Test
    fun aPublicChannelFoundByTheMessagesSearchIsJoined() {
        // "Design" typed in the messages tab's search runs the search: the Channels section offers the older results and lists
        // the public channel, whose Join button makes the user a member (the search screen had no presenters binder, so typing threw;
        // its sections' lists had no layout manager; the found channels were mapped as chats, so the public section stayed empty).
        val id = server.createChannel("Design team", "UI work", "public", BOB)
        session.grantChat()
        session.signInWithTheApp().connectedChatInteractor(server, DOMAIN)
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        navigation.findViewById<View>(navigation.menu.children.first { it.title == main.getString(R.string.main_section_messages) }.itemId).performClick()
        fun bar() = main.supportFragmentManager.all().filterIsInstance<MessagingFragment>().firstOrNull()?.view?.findViewById<View>(R.id.search_bar)
        assertTrue(idleUntil { bar()?.isShown == true })
        bar()!!.performClick()
        idleUntil { main.supportFragmentManager.findFragmentByTag("SearchOverChannelsFragment")?.view != null }
        val search = main.supportFragmentManager.findFragmentByTag("SearchOverChannelsFragment")!!
        search.requireView().findViewById<EditText>(R.id.search_edit_text).setText("Design")
        search.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(SearchOverChannelsSections.fromName(SearchOverChannelsSections.CHANNELS))!!.view.performClick()
        val channels = search.childFragmentManager.fragments.filterIsInstance<FoundChannelsFragment>().single().requireView()
        val older = main.getString(R.string.channel_search_show_older_results_part_2)
        assertTrue(idleUntil { channels.allViews().any { it is TextView && it.isShown && it.text.endsWith(older) } })
        fun row() = channels.allViews().firstOrNull { it.findViewById<TextView>(R.id.title)?.text?.toString() == "Design team" }
        assertTrue(idleUntil { row() != null })
        val join = row()!!.findViewById<Button>(R.id.join_button)
        assertTrue(join.isShown && join.isEnabled)
        join.performClick()
        assertTrue(idleUntil { ALICE in server.getChannelMembers(id) })
    }

    @Test
    fun leavingOnThePropertiesScreenTakesTheUserOutClosesItsChatAndTheChannelStaysForTheOthers() {
        // The channel's row, its chat's header, the properties screen's Leave and the dialog's Leave: the user is out of the room and
        // Bob stays (the screen destroyed the room and kept the user a member); back on the chat screen it closes, and the row stays gone
        // (the chat screen stayed open, and the recent list, told of no leave, stored the channel again).
        session.grantChat()
        val main = session.signInWithTheChatServer(server, DOMAIN).also { startedMessagingService() }
        val create = Robolectric.buildActivity(CreateChatActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), CreateChatActivity::class.java)).setup().get()
        val jid = onMain(create.screen<NewMessageFragment>().manageChatInteractor.createChannel("Design team", "UI work", true, emptyList()))
        val id = jid.substringBefore('@')
        MultiUserChatManager.getInstanceFor(xmpp.client("bob")).getMultiUserChat(JidCreate.entityBareFrom(jid)).run {
            join(Resourcepart.from("bob"))
            sendMessage("Hi all")
        }
        waitFor { server.getRoomArchive(jid).isNotEmpty() }
        messagesTab(main)
        assertTrue(idleUntil { main.chatRow("Hi all")?.isShown == true })
        main.chatRow("Hi all")!!.tapAsUser()
        val chatScreen = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val chat = chatScreen.get()
        assertTrue(idleUntil { chat.title == "Design team" })
        chat.findViewById<View>(R.id.toolbar).tapAsUser()
        // the properties screen comes over the chat screen, which stops until it is back on top; first Leave, Cancel and back
        val first = Robolectric.buildActivity(ManageChatActivity::class.java, shadowOf(chat).nextStartedActivity).setup()
        chatScreen.pause().stop()
        first.get().menu(R.id.action_leave)
        assertTrue(idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).tapAsUser()
        first.get().onBackPressed()
        first.pause()
        chatScreen.restart().start().resume()
        first.stop().destroy()
        // its header opens the properties again (tapped again while the chat loads again): there Leave and Leave
        var properties: Intent? = null
        assertTrue(idleUntil {
            chat.findViewById<View>(R.id.toolbar).tapAsUser()
            properties = generateSequence { shadowOf(chat).nextStartedActivity }.firstOrNull { it.component?.className == ManageChatActivity::class.java.name }
            properties != null
        })
        val activity = Robolectric.buildActivity(ManageChatActivity::class.java, properties).setup().get()
        chatScreen.pause().stop()
        // the screen names the channel's kind as the server gives it
        assertTrue(idleUntil { activity.findViewById<TextView>(R.id.channel_type).run { isShown && text == activity.getString(R.string.channel_mode_public) } })
        // and counts its two members above them
        assertTrue(idleUntil { activity.findViewById<RecyclerView>(R.id.participants).findViewById<TextView>(R.id.channel_name)?.text == activity.resources.getQuantityString(R.plurals.public_chat_members_counter, 2, 2) })
        activity.menu(R.id.action_leave)
        activity.confirmDialog(R.string.label_leave)
        assertTrue(idleUntil { ALICE !in server.getChannelMembers(id) })
        assertEquals(setOf(BOB), server.getChannelMembers(id))
        assertTrue(idleUntil { activity.isFinishing })
        chatScreen.restart().start().resume()
        assertTrue(idleUntil { chat.isFinishing })
        assertFalse(idleUntil(100) { main.chatRow("Hi all") != null })
    }

    @Test
    fun theChannelsChatHeaderOpensItsPropertiesScreen() {
        // The chat screen's header names the user's channel and counts its members; its click opens the channel's properties
        // (a presence update ended the title's chat stream, so the click was enabled only when the chat came first).
        session.backend.chatDomain = DOMAIN
        session.signInAndSync().connectedChatInteractor(server, DOMAIN)
        val create = Robolectric.buildActivity(CreateChatActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), CreateChatActivity::class.java)).setup().get()
        val jid = onMain(create.screen<NewMessageFragment>().manageChatInteractor.createChannel("Design team", "UI work", false, emptyList()))
        val chat = Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.newIntent(ApplicationProvider.getApplicationContext(), jid)).setup().get()
        val members = chat.resources.getQuantityString(R.plurals.chat_members_counter, 1, 1)
        assertTrue(idleUntil { chat.title == "Design team" && chat.supportActionBar?.subtitle == members })
        chat.findViewById<View>(R.id.toolbar).performClick()
        val next = shadowOf(chat).nextStartedActivity
        assertEquals(ManageChatActivity::class.java.name, next.component?.className)
        assertEquals(jid, next.getStringExtra(ManageChatActivity.EXTRA_CHAT_JID))
        Robolectric.buildActivity(ManageChatActivity::class.java, next).setup().get().screen<ChannelPropertiesFragment>()
    }

    @Test
    fun participantsAddedOnThePropertiesScreenAreMembersOnTheServer() {
        // Add participants on the properties screen, "bo" searched, Bob picked, Save: the room has Bob (the members request named the channel by its whole jid, unknown to the service).
        session.backend.chatDomain = DOMAIN
        session.backend.addUser("bob", "secret-2", "2002")
        session.backend.addUser("carol", "secret-3", "2003")
        session.signInAndSync().connectedChatInteractor(server, DOMAIN)
        // The user's own channel, made and stored as the create-chat flow makes it.
        val create = Robolectric.buildActivity(CreateChatActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), CreateChatActivity::class.java)).setup().get()
        val interactor = create.screen<NewMessageFragment>().manageChatInteractor
        val jid = onMain(interactor.createChannel("Design team", "UI work", true, emptyList()))
        // the stored channel, which the properties screen shows first (and alone when offline), is public as made
        assertEquals(ChatMode.PUBLIC, onMain(interactor.getChannel(jid).firstOrError()).chat.mode)
        val id = jid.substringBefore('@')
        val intent = Intent(ApplicationProvider.getApplicationContext(), ManageChatActivity::class.java).putExtra(ManageChatActivity.EXTRA_CHAT_JID, jid)
        val activity = Robolectric.buildActivity(ManageChatActivity::class.java, intent).setup().get()
        activity.screen<ChannelPropertiesFragment>()
        assertTrue(idleUntil { activity.findViewById<View>(R.id.channel_option_add_participants)?.isShown == true })
        activity.findViewById<View>(R.id.channel_option_add_participants).performClick()
        val screen = activity.screen<EditChannelParticipantsFragment>().requireView()
        fun bob() = screen.findViewById<RecyclerView>(R.id.contacts).allViews().firstOrNull { (it as? TextView)?.text?.toString() == "bob" }
        fun carol() = screen.findViewById<RecyclerView>(R.id.contacts).allViews().any { (it as? TextView)?.text?.toString() == "carol" }
        assertTrue(idleUntil { bob() != null && carol() })
        screen.findViewById<EditText>(R.id.search).setText("bo")
        assertTrue(idleUntil { bob() != null && !carol() })
        bob()!!.performClick()
        val save = screen.findViewById<Button>(R.id.button_done)
        assertTrue(idleUntil { save.isEnabled })
        save.performClick()
        assertTrue(idleUntil { BOB in server.getChannelMembers(id) })
        activity.screen<ChannelPropertiesFragment>() // saved: back on the properties screen, which counts Bob too (it kept the count it opened with)
        assertTrue(idleUntil { activity.findViewById<RecyclerView>(R.id.participants).findViewById<TextView>(R.id.channel_name)?.text == activity.resources.getQuantityString(R.plurals.public_chat_members_counter, 2, 2) })
    }

    @Test
    fun aPrivateChannelRenamedOnItsEditScreenCarriesTheNewNameOnTheServer() {
        // Edit on the properties screen (opened from the chat's header) of the user's own private channel, a new name and description, Save: the room has them
        // (the stored channel was read back without its members, so the edit screen closed at once: "Open channel failed").
        session.backend.chatDomain = DOMAIN
        session.signInAndSync().connectedChatInteractor(server, DOMAIN)
        val create = Robolectric.buildActivity(CreateChatActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), CreateChatActivity::class.java)).setup().get()
        val jid = onMain(create.screen<NewMessageFragment>().manageChatInteractor.createChannel("Design team", "UI work", false, emptyList()))
        val chatScreen = Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.newIntent(ApplicationProvider.getApplicationContext(), jid)).setup()
        val chat = chatScreen.get()
        assertTrue(idleUntil { chat.title == "Design team" })
        chat.findViewById<View>(R.id.toolbar).performClick() // the header opens the properties screen over the chat
        chatScreen.pause().stop()
        val activity = Robolectric.buildActivity(ManageChatActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        activity.screen<ChannelPropertiesFragment>()
        assertTrue(idleUntil { activity.findViewById<View>(R.id.channel_option_add_participants)?.isShown == true })
        activity.menu(R.id.action_edit)
        val screen = activity.screen<EditChannelInfoFragment>().requireView()
        screen.findViewById<EditText>(R.id.edit_channel_name).setText("Design guild")
        screen.findViewById<EditText>(R.id.edit_channel_description).setText("UI and UX work")
        val save = screen.findViewById<Button>(R.id.button_save)
        assertTrue(idleUntil { save.isEnabled })
        save.performClick()
        val channels = ChannelsManager.factory.getInstanceFor(xmpp.client("bob")) as ChannelsManager
        fun info() = channels.getChannelInfo(JidCreate.domainBareFrom("conference.$DOMAIN"), jid.substringBefore('@'))
        assertTrue(idleUntil { info().name == "Design guild" })
        assertEquals("UI and UX work", info().description)
        activity.screen<ChannelPropertiesFragment>() // saved: back on the properties screen, and then on the chat, both with the new name (they kept the old one)
        assertTrue(idleUntil { activity.findViewById<TextView>(R.id.channel_properties_toolbar_title).text == "Design guild" })
        chatScreen.start().resume()
        assertTrue(idleUntil { chat.title == "Design guild" })
    }

    @Test
    fun aMessageEditedInTheUsersChannelReachesTheRoomAsItsNewText() {
        // In a channel, the edit goes to the room as a group message (the channel's message was taken for a 1:1 one, its edit sent as a chat message).
        session.signInWithMessagingRunning(server, DOMAIN)
        val create = Robolectric.buildActivity(CreateChatActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), CreateChatActivity::class.java)).setup().get()
        val jid = onMain(create.screen<NewMessageFragment>().manageChatInteractor.createChannel("Design team", "UI work", false, emptyList()))
        chat = Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.newIntent(ApplicationProvider.getApplicationContext(), jid)).setup().get()
        val presenter = chat!!.screen<ChatFragment>().presenter
        assertTrue(idleUntil { presenter.chat?.jid == jid && presenter.featuresHelper.isChatAllowed(presenter.chat) && presenter.isChatAvailable(presenter.chat) })
        presenter.inputText = "see you at 5"
        presenter.saveDraft { presenter.sendDraft() }
        assertTrue(idleUntil { server.getRoomArchive(jid).any { it.body == "see you at 5" } })
        presenter.editMessageId = server.getRoomArchive(jid).single().id
        presenter.editMessage(SpannableStringBuilder("see you at 6"))
        assertTrue(idleUntil { server.getRoomArchive(jid).single().body == "see you at 6" })
    }

    companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
        const val BOB = "bob@$DOMAIN"
    }
}
