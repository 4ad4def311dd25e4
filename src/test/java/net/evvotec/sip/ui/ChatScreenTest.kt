package net.evvotec.sip.ui

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.necam.mobileuc.R
import java.util.concurrent.CopyOnWriteArrayList
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.datasource.xmpp.managers.editing.elements.EditExtension
import net.evvotec.sip.data.datasource.xmpp.managers.editing.elements.RemoveExtension
import net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper
import net.evvotec.sip.domain.interactors.messaging.MessagingDispatcherInteractor
import net.evvotec.sip.ui.dialogs.ChatsChooserDialog
import net.evvotec.sip.ui.dialogs.MessageClickOptionDialog
import org.robolectric.shadows.ShadowDialog
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.grantChat
import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import net.evvotec.sip.data.repository.messaging.ChatRepository
import net.evvotec.sip.data.model.messaging.db.ReactionEntry
import net.evvotec.sip.data.backend.signInAndSync
import net.evvotec.sip.data.datasource.xmpp.managers.reaction.model.ReactionExtension
import net.evvotec.sip.data.datasource.xmpp.managers.reaction.model.ReactionsResult
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageReply
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.ui.component.adapters.chat.ChatAdapter
import net.evvotec.sip.ui.fragments.chats.ChatFragment
import net.evvotec.sip.ui.fragments.contactcard.ContactCardFragment
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.di.application.user.main.MainModule
import net.evvotec.sip.ui.fragments.main.ChatsHistoryFragment
import net.evvotec.sip.ui.fragments.main.MeetingsFragmentTest
import net.evvotec.sip.ui.mvp.presenters.connectedChatInteractor
import net.evvotec.sip.ui.mvp.presenters.onMain
import net.evvotec.sip.ui.mvp.presenters.store
import net.evvotec.sip.ui.mvp.presenters.chatsList
import net.evvotec.sip.ui.mvp.presenters.shows
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smackx.chatstates.ChatState
import org.jivesoftware.smackx.chatstates.ChatStateManager
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.packet.Stanza
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import net.evvotec.sip.data.repository.messaging.MessagingRepository
import net.evvotec.sip.data.datasource.xmpp.gateways.SingleUserChatGateway
import net.evvotec.sip.ui.service.messaging.ResendMessagesWorker
import net.evvotec.sip.workers.runWorker
import stubs.xmppserver.XmppServerStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The 1:1 chat screen opened on a colleague's jid shows the chat under his name with its stored messages in time order, sends a typed text that joins the list and toggles a reaction; a tapped message's dialog edits, deletes, replies to and forwards it; its header's search field finds a word and steps through its matches; a share goes to the chat picked in the chooser; its top loads older messages and a reply's quote the message it quotes; its header opens his card; a text sent while the server is down is kept as not sent and resent. */
@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")
    private val server = xmpp.server
    private val bob = xmpp.client("bob")

    private val stanzas = CopyOnWriteArrayList<Stanza>()

    @Test
    fun theChatWithBobOpensSendsATextAndTogglesAReaction() {
        bob.addAsyncStanzaListener({ stanzas += it }, StanzaTypeFilter.MESSAGE)
        session.backend.addUser("bob", "secret-2", "2002")
        val activity = openChatWithBob()
        val presenter = activity.screen<ChatFragment>().presenter
        val shown = { presenter.chat?.jid == BOB }
        idleUntil(done = shown)
        assertTrue(shown())

        // The list shows Bob's stored message; the header names him. Typed and sent with the send button.
        idleUntil { presenter.chatItems.items.size == 1 && activity.title == "bob" }
        assertEquals(listOf("Lunch?"), presenter.chatItems.items.map { it.text })
        assertEquals("bob", activity.title)
        activity.typeAndSend("hello bob")
        val sent = { stanzas.any { (it as org.jivesoftware.smack.packet.Message).body == "hello bob" } }
        idleUntil(done = sent)
        assertTrue(sent())
        idleUntil { presenter.chatItems.items.size == 2 }
        assertEquals(listOf("Lunch?", "hello bob"), presenter.chatItems.items.map { it.text })
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.list).adapter?.itemCount)

        // The first toggle (picked in the message's dialog) sets the reaction on Bob's message, the second takes it off again.
        activity.tapRow("Lunch?").pick("👍")
        // the toggle reads what is stored: the second waits until the server's echo of the first is stored
        val stored = { onMain((interactor.chatRepository as ChatRepository).dataManager.getReactions("b0").map { it as List<*> }).any { (it as ReactionEntry).isCurrentUserReacted } }
        idleUntil { reactions().size == 1 && stored() }
        activity.tapRow("Lunch?").pick("👍")
        idleUntil { reactions().size == 2 }
        assertEquals(listOf("b0 👍 null", "b0 👍 true"), reactions().map { "${it.getAttributeValue("id")} ${it.getAttributeValue("value")} ${it.getAttributeValue("remove")}" })
    }

    @Test
    fun textTypedIntoTheInputIsSentWithTheSendButton() {
        // Typing enables send, which sends the text to Bob and shows it in the list; a blank input sends nothing.
        bob.addAsyncStanzaListener({ stanzas += it }, StanzaTypeFilter.MESSAGE)
        val activity = openChatWithBob()
        activity.typeAndSend("   ").typeAndSend("Running 5 min late")
        assertTrue(idleUntil { activity.row("Running 5 min late") != null && stanzas.any { (it as org.jivesoftware.smack.packet.Message).body != null } })
        assertEquals(listOf("Running 5 min late"), stanzas.mapNotNull { (it as org.jivesoftware.smack.packet.Message).body })
    }

    @Test
    fun archivedMessagesShowOldestFirst() {
        // Bob's 45 archived messages show in time order after the stored "Lunch?" (pages came in reversed).
        bobSent((1..45).map { "m$it" })
        val list = openChatWithBob().findViewById<RecyclerView>(R.id.list).adapter as ChatAdapter
        val ids = { (0 until list.itemCount).map { list.getItem(it)?.id } }
        assertTrue(idleUntil { ids().size == 46 })
        assertEquals(listOf("b0") + (1..45).map { "m$it" }, ids())
    }

    @Test
    fun aMessageIsEditedAndDeletedFromItsDialog() {
        // Alice's message, tapped: Edit puts its text in the input, the new text sent replaces it on the server and in the list; Delete, confirmed, removes it from both.
        val activity = openChatWithBob()
        startMessaging()
        activity.typeAndSend("see you at 5")
        activity.tapRow("see you at 5").pick(activity.getString(R.string.chat_action_edit))
        assertEquals("see you at 5", activity.findViewById<EditText>(R.id.input).text.toString())
        activity.typeAndSend("see you at 6")
        assertTrue(idleUntil { server.getArchive(ALICE, BOB).single().body == "see you at 6" && activity.row("see you at 6") != null })
        activity.tapRow("see you at 6").pick(activity.getString(R.string.chat_action_delete))
        idleUntil { ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).tapAsUser()
        assertTrue(idleUntil { server.getArchive(ALICE, BOB).single().removed && activity.row("see you at 6") == null })
    }

    @Test
    fun bobsEditAndRemovalReachTheOpenChat() {
        // Bob edits his message, then removes it: the open chat shows the new text, then drops it, also when opened again.
        val activity = openChatWithBob()
        // Bob writes once the chat's latest page has loaded: had the server archived his message before, that page (the chat's latest segment) would start at it, before which the reopened chat shows nothing, not the stored "Lunch?" the server never had.
        activity.screen<ChatFragment>().presenter.let { assertTrue(idleUntil { it.chat != null && it.historyLoadObserver == null }) }
        startMessaging()
        bobSends("Lunch at 12?", null)
        assertTrue(idleUntil { activity.row("Lunch at 12?") != null })
        bobSends("Lunch at 1?", EditExtension("b2"))
        assertTrue(idleUntil { activity.row("Lunch at 1?") != null && activity.row("Lunch at 12?") == null })
        bobSends(null, RemoveExtension("b2"))
        assertTrue(idleUntil { activity.row("Lunch at 1?") == null })
        val again = Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.newIntent(ApplicationProvider.getApplicationContext(), BOB)).setup().get()
        assertTrue(idleUntil { again.row("Lunch?") != null })
        assertEquals(null, again.row("Lunch at 1?"))
    }

    @Test
    fun editsAndRemovalsOfOlderMessagesReachTheOpenChat() {
        // Alice's and Bob's messages, each with a newer one after it: Alice edits and deletes hers from its dialog, Bob edits and removes his; each row shows the new text or leaves, and the chat goes on updating after the first removal.
        val activity = openChatWithBob()
        activity.screen<ChatFragment>().presenter.let { assertTrue(idleUntil { it.chat != null && it.historyLoadObserver == null }) }
        startMessaging()
        activity.typeAndSend("see you at 5")
        assertTrue(idleUntil { activity.row("see you at 5") != null })
        bobSends("Lunch at 12?", null)
        bobSends("Soup?", null, "b3")
        assertTrue(idleUntil { activity.row("Soup?") != null })
        activity.tapRow("see you at 5").pick(activity.getString(R.string.chat_action_edit))
        activity.typeAndSend("see you at 6")
        assertTrue(idleUntil { activity.row("see you at 6") != null && activity.row("see you at 5") == null })
        bobSends("Lunch at 1?", EditExtension("b2"))
        assertTrue(idleUntil { activity.row("Lunch at 1?") != null && activity.row("Lunch at 12?") == null })
        bobSends(null, RemoveExtension("b2"))
        assertTrue(idleUntil { activity.row("Lunch at 1?") == null })
        activity.tapRow("see you at 6").pick(activity.getString(R.string.chat_action_delete))
        activity.confirmDialog(android.R.string.ok)
        assertTrue(idleUntil { activity.row("see you at 6") == null })
        assertTrue(activity.row("Soup?") != null)
    }

    @Test
    fun aMessageIsRepliedToFromItsDialog() {
        // Bob's message, tapped: Reply shows its quote; the text sent carries the reply to it.
        bob.addAsyncStanzaListener({ stanzas += it }, StanzaTypeFilter.MESSAGE)
        val activity = openChatWithBob()
        activity.tapRow("Lunch?").pick(activity.getString(R.string.chat_action_reply))
        assertTrue(idleUntil { activity.findViewById<View>(R.id.reply_layout).isShown })
        activity.typeAndSend("sure")
        assertTrue(idleUntil { stanzas.any { (it as org.jivesoftware.smack.packet.Message).body == "sure" } })
        val reply = stanzas.single { (it as org.jivesoftware.smack.packet.Message).body == "sure" }
            .getExtension(XmppLibMessageDataMapper.REPLY_ELEMENT, XmppLibMessageDataMapper.REPLY_NAMESPACE) as StandardExtensionElement
        assertEquals("b0", reply.getAttributeValue("id"))
    }

    @Test
    fun aMessageIsForwardedFromItsDialogThroughTheChatsChooser() {
        // Bob's message, tapped: Forward opens the chats chooser.
        val activity = openChatWithBob()
        activity.tapRow("Lunch?").pick(activity.getString(R.string.chat_action_forward))
        assertTrue(idleUntil { activity.screen<ChatFragment>().childFragmentManager.findFragmentByTag("ChatsChooserFragment") is ChatsChooserDialog })
    }

    @Test
    fun bobsMessageToTheChatOpenedAndClosedBeforeCountsAsUnread() {
        // Alice opens her chat with Bob, reads his message there and goes back; Bob's next message shows in the recent chats with an unread count of 1, his mention of her after it "@2".
        val list = signInWithBobsLunch().chatsList()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.newIntent(ApplicationProvider.getApplicationContext(), BOB)).setup()
        assertTrue(idleUntil { chat.get().screen<ChatFragment>().presenter.chat?.jid == BOB })
        startMessaging()
        bobSends("Are you there?", null, "b1") // read as it comes in the open chat
        assertTrue(idleUntil { chat.get().row("Are you there?") != null })
        chat.get().onBackPressedDispatcher.onBackPressed()
        chat.pause().stop().destroy()
        bobSends("Still there?", null)
        val count = { list.allViews().firstOrNull { it.parent == list && it.shows("Still there?") }?.findViewById<TextView>(R.id.unread_count)?.takeIf { it.isShown } }
        assertTrue(idleUntil { count() != null })
        assertEquals("1", count()!!.text.toString())
        val ns = "urn:xmpp:reference:0"
        val mention = StandardExtensionElement.builder("references", ns).addElement(StandardExtensionElement.builder("reference", ns).addAttribute("type", "mention").addAttribute("uri", "xmpp:$ALICE").build()).build()
        val mentions = { body: String -> bob.sendStanza(bob.stanzaFactory.buildMessageStanza().to(ALICE).ofType(org.jivesoftware.smack.packet.Message.Type.chat).setBody(body).addExtension(mention).build()) }
        mentions("Alice, lunch?")
        val shown = { text: String, count: String -> idleUntil { list.allViews().any { it.parent == list && it.shows(text) && it.findViewById<TextView>(R.id.unread_count).run { isShown && this.text.toString() == count } } } }
        assertTrue(shown("Alice, lunch?", "@2"))
        // She opens the chat again from its row and goes back; Bob's next message shows 1, his second mention of her "@2" again.
        list.allViews().first { it.parent == list && it.shows("Alice, lunch?") }.tapAsUser()
        val again = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(list.context as android.app.Activity).nextStartedActivity).setup()
        assertTrue(idleUntil { again.get().row("Alice, lunch?") != null })
        assertTrue(idleUntil { list.allViews().any { it.parent == list && it.shows("Alice, lunch?") && !it.findViewById<TextView>(R.id.unread_count).isShown } }) // read: the row's count goes
        again.get().onBackPressedDispatcher.onBackPressed()
        again.pause().stop().destroy()
        bobSends("Back?", null, "b3")
        assertTrue(shown("Back?", "1"))
        mentions("Alice, round 2?")
        assertTrue(shown("Alice, round 2?", "@2"))
    }

    @Test
    fun textTypedIntoTheInputShowsBobThatAliceIsComposing() {
        // The chat's input tells Bob's client the typing state (XEP-0085) as Alice types.
        val states = CopyOnWriteArrayList<ChatState>()
        ChatStateManager.getInstance(bob).addChatStateListener { _, state, _ -> states += state }
        val activity = openChatWithBob()
        idleUntil { activity.screen<ChatFragment>().presenter.chat?.jid == BOB }

        activity.findViewById<EditText>(R.id.input).setText("on my w")
        // The chat tells Bob it is active as it opens, then that Alice is composing.
        idleUntil { ChatState.composing in states }
        assertEquals(listOf(ChatState.active, ChatState.composing), states)
    }

    @Test
    fun bobComposingShowsTheTypingRowUntilHePauses() {
        // Bob's client tells Alice he is composing (XEP-0085): her chat with him shows the typing row under his name; paused takes it off.
        session.backend.addUser("bob", "secret-2", "2002")
        val activity = openChatWithBob()
        idleUntil { activity.screen<ChatFragment>().presenter.chat?.jid == BOB }
        val list = activity.findViewById<RecyclerView>(R.id.list)
        val chat = ChatManager.getInstanceFor(bob).chatWith(JidCreate.entityBareFrom(ALICE))

        ChatStateManager.getInstance(bob).setCurrentState(ChatState.composing, chat)
        val typing = { list.allViews().any { (it as? TextView)?.text?.toString() == "bob is typing" } }
        idleUntil(done = typing)
        assertTrue(typing())
        ChatStateManager.getInstance(bob).setCurrentState(ChatState.paused, chat)
        idleUntil { !typing() }
        assertFalse(typing())
    }

    @Test
    fun bobComposingShowsOnHisRowOfTheChatsListUntilHePauses() {
        // In Alice's recent chats the row of her chat with Bob shows him typing in place of its last message; paused takes it off.
        session.backend.addUser("bob", "secret-2", "2002")
        val user = signInWithBobsLunch()
        val controller = Robolectric.buildActivity(MeetingsFragmentTest.Host::class.java)
        controller.get().setTheme(R.style.AppTheme)
        controller.get().mainComponent = user.createMainComponent(MainModule())
        val host = controller.setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ChatsHistoryFragment()).commitNow()
        fun row(text: String) = host.findViewById<View>(R.id.recycle_view).allViews().any { (it as? TextView)?.text?.toString() == text }
        assertTrue(idleUntil { row("Lunch?") })
        val chat = ChatManager.getInstanceFor(bob).chatWith(JidCreate.entityBareFrom(ALICE))

        ChatStateManager.getInstance(bob).setCurrentState(ChatState.composing, chat)
        assertTrue(idleUntil { row("bob…") })
        ChatStateManager.getInstance(bob).setCurrentState(ChatState.paused, chat)
        assertTrue(idleUntil { row("Lunch?") })
    }

    @Test
    fun aSharedTextGoesToTheChatPickedInTheChooser() {
        // The chats chooser lists the stored chats (each partner once), "bo" typed keeps Bob's; picked, his chat opens with the text and sends it once.
        session.backend.addUser("bob", "secret-2", "2002")
        session.backend.addUser("carol", "secret-3", "2003")
        signInWithBobsLunch()
        interactor.store(Message(null, CAROL, "c0", 2_000L, CAROL, "Hi", false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true))
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "see the note below")
        Robolectric.buildActivity(RouterActivity::class.java, share).create()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity).setup().get()
        val chooser = { main.supportFragmentManager.findFragmentByTag("ChatsChooserFragment")?.view }
        val rows = { chooser()!!.findViewById<View>(R.id.list).allViews().mapNotNull { (it as? TextView)?.takeIf { v -> v.isShown }?.text?.toString() } }
        assertTrue(idleUntil { chooser() != null && rows().containsAll(listOf("bob", "carol")) })
        // Bob and Carol, each with a chat and in the directory, are listed once each.
        assertEquals(listOf("bob", "carol"), rows().filter { it == "bob" || it == "carol" }.sorted())
        chooser()!!.findViewById<EditText>(R.id.search_field).setText("bo")
        assertTrue(idleUntil { "bob" in rows() && "carol" !in rows() })
        val list = chooser()!!.findViewById<View>(R.id.list)
        list.allViews().first { it.parent == list && it.allViews().any { v -> (v as? TextView)?.text?.toString() == "bob" } }.tapAsUser()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(BOB, next.getStringExtra(ChatActivity.EXTRA_CHAT_JID))
        Robolectric.buildActivity(ChatActivity::class.java, next).setup()
        assertTrue(idleUntil { server.getArchive(ALICE, BOB).isNotEmpty() })
        idleUntil(100) { false }
        assertEquals(listOf("see the note below"), server.getArchive(ALICE, BOB).map { it.body })
    }

    @Test
    fun theHeaderOfTheChatWithBobOpensHisContactCard() {
        // The 1:1 chat's header opens the card of the contact it is with (the click fetched the chat's history page and failed on it).
        session.backend.addUser("bob", "secret-2", "2002")
        val activity = openChatWithBob()
        idleUntil { activity.title == "bob" }
        activity.findViewById<View>(R.id.toolbar).tapAsUser()
        var next: Intent? = null
        idleUntil { next = shadowOf(activity).nextStartedActivity; next != null }
        assertEquals(ContactCardActivity::class.java.name, next?.component?.className)
        val card = Robolectric.buildActivity(ContactCardActivity::class.java, next).setup().get().screen<ContactCardFragment>()
        assertTrue(idleUntil { card.requireView().findViewById<TextView>(R.id.contact_name).text.toString() == "bob" })
    }

    @Test
    fun scrollingToTheTopLoadsOlderMessages() {
        // The chat opens on the latest page of Bob's 61 archived messages; scrolled to its top it loads the ten older than its first message (b0).
        bobSent((1..10).map { "m$it" } + "b0" + (12..61).map { "m$it" })
        val activity = openChatWithBob()
        val presenter = activity.screen<ChatFragment>().presenter
        // A scroll while the latest page still loads is dropped, so the test scrolls once it has loaded; a loaded machine needs the longer wait for 61 messages.
        assertTrue(idleUntil(3000) { presenter.chatItems.items.any { it.id == "m61" } && presenter.historyLoadObserver == null })
        assertFalse(presenter.chatItems.items.any { it.id == "m1" })
        activity.findViewById<RecyclerView>(R.id.list).scrollToPosition(0)
        assertTrue(idleUntil(3000) { presenter.chatItems.items.any { it.id == "m1" } })
    }

    @Test
    fun tappingAReplysQuoteBringsTheRepliedToMessageIntoTheList() {
        // Bob's reply quotes m1, older than the chat's latest page; its quote loads m1 with the messages around it into the list.
        bobSent((1..60).map { "m$it" })
        val activity = openChatWithBob(stored = listOf(Message(null, BOB, "r1", System.currentTimeMillis() + 60_000, BOB, "yes, that one", false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true)
            .also { it.reply = MessageReply("m1", BOB, "m1") }))
        val presenter = activity.screen<ChatFragment>().presenter
        val quote = { activity.findViewById<View>(R.id.list).allViews().firstOrNull { it.id == R.id.reply_quote && it.visibility == View.VISIBLE } }
        assertTrue(idleUntil { quote() != null })
        assertFalse(presenter.chatItems.items.any { it.id == "m1" })
        quote()!!.tapAsUser()
        val list = activity.findViewById<RecyclerView>(R.id.list).adapter as ChatAdapter
        assertTrue(idleUntil { list.positionOf("m1") >= 0 })
    }

    @Test
    fun theHeadersSearchFieldFindsAWordStepsThroughItsMatchesAndCloses() {
        // The header's search item opens a field of its own: "wiki" searched shows 1 of 2 and up steps to the older match; a word with no match shows 0 of 0; the field closed takes the bar off. The message input stays empty.
        bobSent(listOf("the wiki is up", "lunch", "wiki moved"))
        val activity = openChatWithBob()
        idleUntil { activity.screen<ChatFragment>().presenter.chat?.jid == BOB }
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        val search = { toolbar.allViews().firstOrNull { (it as? ActionMenuItemView)?.itemData?.itemId == R.id.search } }
        assertTrue(idleUntil { search()?.isShown == true })
        search()!!.tapAsUser()
        val field = activity.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
        fun searchFor(text: String) = field.also { assertTrue(it.isShown && it.isEnabled) }.run { setText(text); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        val bar = activity.findViewById<View>(R.id.search_navigation)
        fun shows(text: String) = bar.isShown && bar.allViews().any { it.isShown && (it as? TextView)?.text?.toString() == text }
        val up = bar.findViewById<View>(R.id.up)
        val down = bar.findViewById<View>(R.id.down)

        searchFor("wiki")
        assertTrue(idleUntil { shows("1 of 2") })
        assertEquals(listOf(true, false), listOf(up.isClickable, down.isClickable))
        assertEquals("", activity.findViewById<EditText>(R.id.input).text.toString())
        up.tapAsUser()
        assertTrue(idleUntil { shows("2 of 2") })
        assertEquals(listOf(false, true), listOf(up.isClickable, down.isClickable))
        searchFor("zebra")
        assertTrue(idleUntil { shows("0 of 0") })
        toolbar.allViews().first { it is android.widget.ImageButton && it.contentDescription == toolbar.collapseContentDescription }.tapAsUser()
        assertTrue(idleUntil { !bar.isShown && !field.isShown })
    }

    @Test
    fun textsSentWhileTheNetworkIsDownAreStoredNotSentAndGoOnceItIsBack() {
        // Unsent: with the network lost and the chat server gone, two texts typed stay not sent (what the resend reads), also after the chat
        // entry's save, and a resend is queued that keeps them while the session is down; the network back, the session comes back by itself,
        // the resend delivers them to Bob, and a text typed then goes too.
        val activity = openChatWithBob()
        val list = CallScapeApp.getUserSessionManager().getUserComponent()!!.chatsList()
        net.evvotec.sip.data.backend.startedMessagingService()
        val link = ((interactor.messagingRepository as MessagingRepository).singleUserChatGateway as SingleUserChatGateway).xmppLibWrapper.connectionHolder
        val port = server.port
        val manager = activity.getSystemService(android.net.ConnectivityManager::class.java)
        val network = manager.activeNetwork!!
        val info = manager.activeNetworkInfo
        shadowOf(manager).setActiveNetworkInfo(null)
        shadowOf(manager).networkCallbacks.forEach { it.onLost(network) }
        server.close()
        assertTrue(idleUntil { link.getConnection()?.isAuthenticated != true })
        val notSent = { onMain((interactor.chatRepository.loadChats() as io.reactivex.rxjava3.core.Single<*>).map { it as List<*> }).map { (it as Message).body } }
        activity.typeAndSend("one")
        assertTrue(idleUntil { notSent() == listOf("one") })
        activity.typeAndSend("two")
        assertTrue(idleUntil { notSent() == listOf("one", "two") })
        Thread.sleep(1_000)
        assertEquals(1, WorkManager.getInstance(activity).getWorkInfosForUniqueWork("resendMessages").get().size)
        assertEquals(ListenableWorker.Result.retry(), runWorker(ResendMessagesWorker::class.java))
        assertEquals(listOf("one", "two"), notSent())
        XmppServerStandIn(DOMAIN, port).use { back ->
            listOf("alice", "bob").forEach { back.addUser(it, "secret") }
            val validated = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
            listOf(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET, android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED).forEach { shadowOf(validated).addCapability(it) }
            shadowOf(manager).setNetworkCapabilities(network, validated)
            shadowOf(manager).setActiveNetworkInfo(info)
            shadowOf(manager).networkCallbacks.forEach { it.onAvailable(network); it.onCapabilitiesChanged(network, validated) }
            assertTrue(idleUntil { back.isOnline(ALICE) })
            assertEquals(ListenableWorker.Result.success(), runWorker(ResendMessagesWorker::class.java))
            activity.typeAndSend("three")
            assertTrue(idleUntil { back.getArchive(ALICE, BOB).map { it.body } == listOf("one", "two", "three") })
            // Back on the chats list, Bob's row and his stored chat read the last text.
            activity.onBackPressedDispatcher.onBackPressed()
            assertTrue(idleUntil { list.allViews().any { it.parent == list && it.shows("three") } })
            assertEquals("three", ((onMain(interactor.chatRepository.loadChatByJid(BOB, ALICE).map { it as Any }) as net.evvotec.sip.domain.model.messaging.Chat).lastMessage as Message).body)
        }
        assertEquals(emptyList<String>(), notSent())
    }

    @Test
    fun reactionsShowOnTheirMessagesRow() {
        // The reaction Alice picks for Bob's message shows on its row with its count; Bob's own joins it.
        val activity = openChatWithBob(stored = listOf(Message(null, BOB, "b9", 2_000L, BOB, "Soup?", false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true)))
        activity.tapRow("Soup?").pick("👍")
        val shown = { activity.row("Soup?")?.findViewById<TextView>(R.id.reactions)?.takeIf { it.isShown }?.text?.toString() }
        assertTrue(idleUntil { shown() == "👍 1" })
        bob.sendStanza(org.jivesoftware.smack.packet.StanzaBuilder.buildMessage().to(ALICE).ofType(org.jivesoftware.smack.packet.Message.Type.chat).addExtension(ReactionExtension("b9", "👍", false)).build())
        assertTrue(idleUntil { shown() == "👍 2" })
    }

    /** Bob's messages to Alice, each under its [ids] entry as id and text, archived while she is offline, a few milliseconds apart as written ones are. */
    private fun bobSent(ids: List<String>) {
        ids.forEach { bob.sendStanza(org.jivesoftware.smack.packet.StanzaBuilder.buildMessage(it).to(ALICE).ofType(org.jivesoftware.smack.packet.Message.Type.chat).setBody(it).build()); Thread.sleep(3) }
        idleUntil { server.getArchive(ALICE, BOB).size == ids.size }
    }

    /** Bob's client sends Alice [body] as message [id], or with [change] (an edit or removal) under a new id. */
    private fun bobSends(body: String?, change: org.jivesoftware.smack.packet.ExtensionElement?, id: String = "b2") = bob.sendStanza(org.jivesoftware.smack.packet.StanzaBuilder.buildMessage(if (change == null) id else null)
        .ofType(org.jivesoftware.smack.packet.Message.Type.chat).to(JidCreate.from(ALICE)).apply { body?.let { setBody(it) }; change?.let { addExtension(it) } }.build())

    /** Starts the session's messaging, which stores the edits and removals the server tells of. */
    private fun startMessaging() {
        val dispatcher = CallScapeApp.getUserSessionManager().getUserComponent()!!.getMessagingDispatcher() as MessagingDispatcherInteractor
        dispatcher.startMessaging(false)
        assertTrue(idleUntil { dispatcher.connectionObserved })
    }

    /** The row of the chat's list that shows [text], if there is one. */
    private fun ChatActivity.row(text: String): View? {
        val list = findViewById<RecyclerView>(R.id.list)
        return list.allViews().firstOrNull { (it as? TextView)?.text?.toString() == text }?.let { view -> generateSequence(view) { it.parent as? View }.first { it.parent == list } }
    }

    /** Taps the row that shows [text]; its dialog opens. */
    private fun ChatActivity.tapRow(text: String): ChatActivity {
        assertTrue(idleUntil { row(text) != null })
        row(text)!!.tapAsUser()
        return this
    }

    /** Picks [text] in the open message dialog. */
    private fun ChatActivity.pick(text: String) {
        fun option() = screen<ChatFragment>().childFragmentManager.findFragmentByTag(MessageClickOptionDialog.TAG)?.view?.allViews()?.firstOrNull { (it as? TextView)?.text?.toString() == text }
        assertTrue(idleUntil { option() != null })
        option()!!.tapAsUser()
    }

    /** Types [text] into the chat's input, once the user's licences turn 1:1 messaging on, and taps send. */
    private fun ChatActivity.typeAndSend(text: String): ChatActivity {
        val presenter = screen<ChatFragment>().presenter
        assertTrue(idleUntil { presenter.featuresHelper.isChatAllowed(presenter.chat) })
        findViewById<EditText>(R.id.input).also { assertTrue(it.isShown && it.isEnabled) }.setText(text)
        findViewById<View>(R.id.send).tapAsUser()
        return this
    }

    /** The reaction elements of the messages Bob got, in order. */
    private lateinit var interactor: ChatInteractor

    /** Signs Alice in with Bob's "Lunch?" and [stored] stored and opens the chat with [intent]. */
    private fun openChatWithBob(intent: Intent = ChatActivity.newIntent(ApplicationProvider.getApplicationContext(), BOB), stored: List<Message> = emptyList()): ChatActivity {
        signInWithBobsLunch()
        stored.forEach { interactor.store(it) }
        return Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
    }

    /** Signs Alice in with the chat licence and connects her chat session with Bob's "Lunch?" stored. */
    private fun signInWithBobsLunch(): UserComponent {
        session.grantChat()
        session.backend.chatDomain = DOMAIN
        val user = session.signInAndSync()
        interactor = user.connectedChatInteractor(server, DOMAIN)
        // The database outlives a test: the chat goes first (a message of the last test's session may still be stored as it ends), so each test finds only what it stores.
        onMain(interactor.chatRepository.deleteChat(BOB).toSingleDefault(Unit))
        interactor.store(Message(null, BOB, "b0", 1_000L, BOB, "Lunch?", false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true))
        return user
    }

    private fun reactions() = stanzas.mapNotNull { it.getExtension(ReactionExtension.ELEMENT, ReactionsResult.NAMESPACE) as? StandardExtensionElement }

    companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
        const val BOB = "bob@$DOMAIN"
        const val CAROL = "carol@$DOMAIN"
    }
}
