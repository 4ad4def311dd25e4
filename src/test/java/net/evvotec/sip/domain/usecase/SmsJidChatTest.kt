package net.evvotec.sip.domain.usecase

import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.grantChat
import net.evvotec.sip.data.backend.signInAndSync
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.fragments.chats.ChatFragment
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.mvp.model.chat.ChatMessageItem
import net.evvotec.sip.ui.screen
import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import net.evvotec.sip.ui.mvp.presenters.ChatPresenter
import net.evvotec.sip.ui.mvp.presenters.connectedChatInteractor
import net.evvotec.sip.ui.mvp.presenters.signInWithMessagingRunning
import net.evvotec.sip.ui.mvp.presenters.store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Once the SMS service's domain is known (opening a chat learns it), only jids on that domain are SMS jids,
 * so on a company domain whose name holds "sms" a colleague's message in the 1:1 chat shows under his name.
 */
@RunWith(RobolectricTestRunner::class)
class SmsJidChatTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice")

    @Test
    fun aColleaguesMessageOnADomainNamedForSmsShowsUnderHisName() {
        session.grantChat()
        session.backend.chatDomain = DOMAIN
        session.backend.addUser("bob", "secret-2", "2002")
        session.signInAndSync().connectedChatInteractor(xmpp.server, DOMAIN)
            .store(Message(null, BOB, "b0", 1_000L, BOB, "Lunch?", false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true))
        val activity = Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.newIntent(ApplicationProvider.getApplicationContext(), BOB)).setup().get()

        val presenter = activity.screen<ChatFragment>().presenter
        fun sender() = (presenter.chatItems.items.singleOrNull() as? ChatMessageItem)?.senderName

        assertTrue(idleUntil { activity.title == "bob" && sender() != null })
        assertEquals("bob", sender())
    }

    /** With the SMS licence, a text typed into an SMS chat and sent with its Send button reaches the number's jid on the server. */
    @Test
    fun aTextTypedIntoAnSmsChatIsSentToTheNumber() {
        // SMS counts as configured once the SIP configuration is stored; no SIP server answers there
        session.backend.setSipServer("127.0.0.1", 5098, "UDP")
        // the app's own messaging session, which the SMS service lookup asks
        val user = session.signInWithMessagingRunning(xmpp.server, DOMAIN) {
            account().licenses.add("chat", JsonParser.parseString("""{"enabled": true, "details": {"messaging": {"enabled": true, "details": {"chatSms": {"enabled": true}}}}}"""))
        }
        (ChatPresenter(user.getChatComponent(), null, null).chatInteractor as ChatInteractor)
            .store(Message(null, SMS, "s0", 1_000L, SMS, "Is it ready?", false, ChatSubType.SMS, MessageSubType.REGULAR, isIncoming = true))
        val activity = Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.newIntent(ApplicationProvider.getApplicationContext(), SMS)).setup().get()
        val input = activity.findViewById<EditText>(R.id.input)
        val send = activity.findViewById<View>(R.id.send)

        assertTrue(idleUntil { input.isEnabled && input.isShown })
        input.setText("On its way")
        assertTrue(idleUntil { send.isEnabled && send.isShown })
        send.performClick()
        assertTrue(idleUntil { xmpp.server.getArchive("alice@$DOMAIN", SMS).any { it.body == "On its way" } })
    }

    companion object {
        const val DOMAIN = "smsco.test"
        const val BOB = "bob@$DOMAIN"
        const val SMS = "+15550177@sms.$DOMAIN"
    }
}
