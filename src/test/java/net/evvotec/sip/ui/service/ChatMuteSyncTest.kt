/*
 * Checks two-way mute sync between the app and an in-test XMPP server as the messaging service
 * connects. The test signs in with chat granted and stores one incoming message from each of two
 * contacts. It mutes one chat through the recent list's action mode while offline, and sends a
 * mute stanza for the other from the user's own XMPP client, which stands for another device.
 * Starting the messaging service must then leave the server's mute list and the app's muted chats
 * both equal to those two contacts.
 */
package net.evvotec.sip.ui.service

import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.grantChat
import net.evvotec.sip.data.backend.signInWithTheChatServer
import net.evvotec.sip.data.backend.startedMessagingService
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.data.datasource.xmpp.managers.mute.MuteStanza
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.di.application.user.main.MainModule
import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.mvp.presenters.ChatPresenter
import net.evvotec.sip.ui.mvp.presenters.actOnChat
import net.evvotec.sip.ui.mvp.presenters.main.ChatsHistoryActionModePresenter
import net.evvotec.sip.ui.mvp.presenters.messagesTab
import net.evvotec.sip.ui.mvp.presenters.onMain
import net.evvotec.sip.ui.mvp.presenters.store
import org.jivesoftware.smack.packet.IQ
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** As the messaging session connects, the chats muted here go to the server's mute list and those muted on another device are muted here. */
@RunWith(RobolectricTestRunner::class)
class ChatMuteSyncTest {
    @get:Rule
    val session = BackendSession(password = "secret")
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN)

    @Test
    fun aChatMutedBeforeConnectingReachesTheServerAndOneMutedOnAnotherDeviceIsMutedHere() {
        session.grantChat()
        val main = messagesTab(session.signInWithTheChatServer(xmpp.server, DOMAIN))
        val user = CallScapeApp.getUserSessionManager().getUserComponent()!!
        // The interactor comes from a ChatPresenter built on the user's chat component, so
        // messages go through the app's own injection graph.
        val chat = ChatPresenter(user.getChatComponent(), null, null).chatInteractor as ChatInteractor
        // One incoming message per contact, each with the text Hi followed by the contact's jid,
        // gives each contact a chat that the next step can find by that text.
        listOf(BOB, CAROL).forEach { chat.store(Message(null, it, "m-$it", 1_000L, it, "Hi $it", false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true)) }
        // Carol's chat muted from the recent list's action mode, Bob's on the user's other device.
        main.actOnChat("Hi $CAROL", R.id.action_mute)
        // A presenter is injected only to reach the chats history interactor from the main
        // component; its chat list is read below to see which chats are muted.
        val chats = ChatsHistoryActionModePresenter().also { user.createMainComponent(MainModule()).inject(it) }.chatsHistoryInteractor
        // Sent as the user, the stanza marks Bob muted on the server before the app connects;
        // nextResultOrThrow waits for the server's IQ reply and throws on an error reply or a
        // timeout.
        xmpp.client(session.user).createStanzaCollectorAndSend(MuteStanza(true, listOf(BOB))).nextResultOrThrow<IQ>()

        startedMessagingService()
        // Re-reads the first emission of the chats list on every call, so each poll sees fresh
        // data; the result is the set of muted jids.
        val muted = { onMain(chats.observeChats().firstOrError()).filter { it.isMuted }.map { it.jid }.toSet() }
        // Both sides must reach two muted chats; waiting on only one would race the other
        // direction of the sync.
        idleUntil { xmpp.server.getMuted(ALICE).size == 2 && muted().size == 2 }
        assertEquals(setOf(BOB, CAROL), xmpp.server.getMuted(ALICE))
        assertEquals(setOf(BOB, CAROL), muted())
    }

    private companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
        const val BOB = "bob@$DOMAIN"
        const val CAROL = "carol@$DOMAIN"
    }
}
