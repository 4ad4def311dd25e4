package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInAndSync
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.domain.model.messaging.Presence
import java.util.concurrent.CopyOnWriteArrayList
import net.evvotec.sip.di.application.user.main.MainModule
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.mvp.presenters.main.ChatsHistoryPresenter
import net.evvotec.sip.ui.mvp.presenters.connectedChatInteractor
import org.jivesoftware.smack.packet.Presence as XmppPresence
import org.jxmpp.jid.impl.JidCreate
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Presences that arrive over XMPP while the session's messaging runs are stored (a contact's, and mine from another device) and reach the chat list's presence stream. */
@RunWith(RobolectricTestRunner::class)
class ContactPresenceTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")
    private val server = xmpp.server
    private val bob = xmpp.client("bob")

    @Test
    fun bobsAwayPresenceWithANoteIsStoredAndObserved() {
        val user = signInAndStartMessaging()
        val presences = (user.getMessagingDispatcher() as MessagingDispatcherInteractor).presenceRepository
        // The recent chats list follows each 1:1 row's presence through its use case.
        val seen = CopyOnWriteArrayList<Presence.Status>()
        ChatsHistoryPresenter(user.createMainComponent(MainModule())).observePresenceUseCase.execute(BOB, false).subscribe { seen += it.status }

        // Bob adds Alice (the directory approves at once), then goes away with a note.
        bob.sendStanza(bob.stanzaFactory.buildPresenceStanza().ofType(XmppPresence.Type.subscribe).to(JidCreate.from("alice@$DOMAIN")).build())
        bob.sendStanza(bob.stanzaFactory.buildPresenceStanza().setMode(XmppPresence.Mode.away).setStatus("at lunch").build())
        idleUntil { presences.getPresence(BOB).statusText == "at lunch" && seen.lastOrNull() == Presence.Status.AWAY }

        assertEquals(Presence.Status.AWAY, presences.getPresence(BOB).status)
        assertEquals(Presence.Status.AWAY, seen.last())
    }

    @Test
    fun myPresenceFromAnotherDeviceBringsItsNoteButNotItsStatus() {
        val presences = (signInAndStartMessaging().getMessagingDispatcher() as MessagingDispatcherInteractor).presenceRepository
        val otherDevice = xmpp.client("alice")
        idleUntil { presences.getUserPresence().status == Presence.Status.AVAILABLE }
        // Not the id of the last presence this device sent: the stored status stays, the note is taken.
        otherDevice.sendStanza(otherDevice.stanzaFactory.buildPresenceStanza().setMode(XmppPresence.Mode.dnd).setStatus("in a meeting").build())
        idleUntil { presences.getUserPresence().statusText == "in a meeting" }
        assertEquals(Presence.Status.AVAILABLE, presences.getUserPresence().status)
    }

    /** Signs in with Bob in the directory, brings the messaging session up and starts the session's messaging dispatcher. */
    private fun signInAndStartMessaging() = session.run {
        backend.chatDomain = DOMAIN
        backend.addUser("bob", "secret-2", "2002")
        signInAndSync()
    }.also { user ->
        user.connectedChatInteractor(server, DOMAIN)
        val dispatcher = user.getMessagingDispatcher() as MessagingDispatcherInteractor
        dispatcher.startMessaging(false)
        idleUntil { dispatcher.connectionObserved }
    }

    private companion object {
        const val DOMAIN = "example.test"
        const val BOB = "bob@$DOMAIN"
    }
}
