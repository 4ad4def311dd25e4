package net.evvotec.sip.ui.mvp.presenters

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.ActionBarContextView
import androidx.appcompat.widget.ActionMenuView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import android.widget.TextView
import com.necam.mobileuc.R
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.grantChat
import net.evvotec.sip.data.backend.signInWithTheChatServer
import net.evvotec.sip.data.backend.startedMessagingService
import net.evvotec.sip.data.repository.messaging.MessagingRepository
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.di.application.user.main.MainModule
import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import net.evvotec.sip.domain.interactors.messaging.MessagingDispatcherInteractor
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.all
import net.evvotec.sip.ui.allViews
import net.evvotec.sip.ui.fragments.main.ChatsHistoryFragment
import net.evvotec.sip.ui.fragments.main.MeetingsFragmentTest
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.tapAsUser
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import stubs.xmppserver.XmppServerStandIn
import java.util.concurrent.TimeUnit

/** Waits for a Single whose steps come back on the main looper, running that looper meanwhile. */
fun <T : Any> onMain(single: Single<T>): T {
    val observer = single.test()
    val end = System.currentTimeMillis() + 20_000
    while (!observer.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) ShadowLooper.idleMainLooper()
    return observer.assertNoErrors().values().single()
}

/** Connects the messaging session of [presenter]'s chat graph to the XMPP stand-in as alice (domain [domain]); returns its interactor. */
fun connectAsAlice(presenter: ChatPresenter, server: XmppServerStandIn, domain: String): ChatInteractor {
    val interactor = presenter.chatInteractor as ChatInteractor
    (interactor.messagingRepository as MessagingRepository).singleUserChatGateway
        .fetchRemoteHistory("127.0.0.1", domain, "alice", server.port, "secret").blockingAwait()
    return interactor
}

/** The user's chat interactor with its messaging session up (see [connectAsAlice]). */
fun UserComponent.connectedChatInteractor(server: XmppServerStandIn, domain: String) =
    connectAsAlice(ChatPresenter(getChatComponent(), null, null), server, domain)

/** Stores [message] as the messaging dispatcher stores one that arrives. */
fun ChatInteractor.store(message: Message) = onMain(chatRepository.insertMessage(getOwnJid(), message).map { it as Any })

/** Signs in with the chat licence ([grant]) and [server] as the chat server; the main screen's MessagingService runs the session's messaging dispatcher. */
fun BackendSession.signInWithMessagingRunning(server: XmppServerStandIn, domain: String, grant: BackendSession.() -> Unit = { grantChat() }): UserComponent {
    grant()
    signInWithTheChatServer(server, domain)
    startedMessagingService()
    val user = CallScapeApp.getUserSessionManager().getUserComponent()!!
    check(idleUntil { (user.getMessagingDispatcher() as MessagingDispatcherInteractor).connectionObserved }) { "messaging not started" }
    return user
}

/** The recent chats list of [user]'s main graph, on a host activity of its own. */
fun UserComponent.chatsList(): View {
    val controller = Robolectric.buildActivity(MeetingsFragmentTest.Host::class.java)
    controller.get().setTheme(R.style.AppTheme)
    controller.get().mainComponent = createMainComponent(MainModule())
    val host = controller.setup().get()
    host.supportFragmentManager.beginTransaction().add(android.R.id.content, ChatsHistoryFragment()).commitNow()
    return host.findViewById(R.id.recycle_view)
}

/** Whether a text view under this one shows [text]. */
fun View.shows(text: String) = allViews().any { (it as? TextView)?.text?.toString() == text }

/** Types [number] into this screen's search field and taps the shown, enabled row that offers it. */
fun View.pickNumber(number: String) {
    findViewById<EditText>(R.id.search).also { check(it.isShown && it.isEnabled) }.setText(number)
    fun row() = findViewById<View>(R.id.recycle_view).allViews().firstOrNull { it.id == R.id.number && it.isShown && number.drop(2) in (it as TextView).text.filter(Char::isDigit) }?.parent as? View
    check(idleUntil { row()?.run { isShown && isEnabled } == true }) { "no row for $number" }
    row()!!.performClick()
}

/** The main screen [main] with its messages tab tapped as a user does. */
fun messagesTab(main: MainActivity = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()) = main.apply {
    val navigation = findViewById<BottomNavigationView>(R.id.navigation)
    navigation.findViewById<View>(navigation.menu.children.first { it.title == getString(R.string.main_section_messages) }.itemId).tapAsUser()
}

/** The recent chats list's row showing [text], the list laid out. */
fun MainActivity.chatRow(text: String): View? = supportFragmentManager.all().filterIsInstance<ChatsHistoryFragment>().firstOrNull()?.view
    ?.findViewById<RecyclerView>(R.id.recycle_view)?.apply { measure(1080 or (1 shl 30), 1920 or (1 shl 30)); layout(0, 0, 1080, 1920) }
    ?.children?.firstOrNull { it.shows(text) }

/** Long-presses the chat row showing [text] and taps [id] in the action mode's menu: the row and the mode's bar shown, the item visible and enabled. */
fun MainActivity.actOnChat(text: String, id: Int) {
    check(idleUntil { chatRow(text)?.isShown == true }) { "no row shows $text" }
    chatRow(text)!!.performLongClick()
    fun bar() = window.decorView.allViews().filterIsInstance<ActionBarContextView>().firstOrNull { it.isShown }
    check(idleUntil { bar() != null }) { "no action mode" }
    val menu = bar()!!.allViews().filterIsInstance<ActionMenuView>().single().menu
    check(idleUntil { menu.findItem(id).run { isVisible && isEnabled } }) { "${resources.getResourceEntryName(id)} is not shown enabled" }
    menu.performIdentifierAction(id, 0)
}
