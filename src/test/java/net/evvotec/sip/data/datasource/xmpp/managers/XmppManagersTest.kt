package net.evvotec.sip.data.datasource.xmpp.managers

import net.evvotec.sip.data.datasource.xmpp.XmppEvents
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.data.datasource.xmpp.managers.editing.EditEventListener
import net.evvotec.sip.data.datasource.xmpp.managers.editing.elements.EditChange
import net.evvotec.sip.data.datasource.xmpp.managers.editing.elements.EditExtension
import net.evvotec.sip.data.datasource.xmpp.managers.editing.elements.RemoveExtension
import net.evvotec.sip.data.datasource.xmpp.managers.mute.MuteStanza
import net.evvotec.sip.data.datasource.xmpp.managers.presence.elements.ClearPsnIQ
import net.evvotec.sip.data.datasource.xmpp.managers.presence.elements.SetPsnIQ
import net.evvotec.sip.data.datasource.xmpp.waitFor
import net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper
import net.evvotec.sip.data.datasource.xmpp.managers.reaction.ReactionsManager
import net.evvotec.sip.data.datasource.xmpp.managers.reaction.model.ChatJid
import net.evvotec.sip.data.datasource.xmpp.managers.reaction.model.ReactionExtension
import net.evvotec.sip.data.datasource.xmpp.managers.servicediscovery.ServiceDiscoveryManagerWrapper
import net.evvotec.sip.data.model.messaging.xmpp.PresenceEntity
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.xmppserver.XmppServerStandIn

/** Search in a chat, upload and SMS services, edit and delete, reactions, the mute list, presence of contacts on screen and the status note, against the XMPP stand-in. */
@RunWith(RobolectricTestRunner::class)
class XmppManagersTest {
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")
    private val server = xmpp.server
    private val alice = CommonXmppLibWrapper()
    private val bob = CommonXmppLibWrapper()

    @Before
    fun setUp() {
        alice.connect("127.0.0.1", server.port, DOMAIN, "alice", "secret")
        bob.connect("127.0.0.1", server.port, DOMAIN, "bob", "secret")
    }

    @After
    fun tearDown() {
        alice.disconnect(true, false)
        bob.disconnect(true, false)
    }

    @Test
    fun muteListKeepsWhatWasMutedAndDropsWhatWasUnmuted() {
        // Mutes a contact and a room in one IQ; sendIq returns true for both requests here.
        assertTrue(alice.xmppManager.sendIq(MuteStanza(true, listOf("bob@$DOMAIN", "room@conference.$DOMAIN"))))
        assertTrue(alice.xmppManager.sendIq(MuteStanza(false, listOf("room@conference.$DOMAIN"))))

        // Only bob is left after the room was unmuted.
        assertEquals(listOf("bob@$DOMAIN"), alice.muteStatusManager!!.mutedChats.toList())
        // Mute lists are per user: alice's changes leave bob's list empty.
        assertTrue(bob.muteStatusManager!!.mutedChats.isEmpty())
    }

    @Test
    fun archiveSearchFindsOnlyMatchingMessagesOfTheUsersChats() {
        sendChat(bob, "alice@$DOMAIN", "Lunch at noon?")
        sendChat(alice, "bob@$DOMAIN", "ok, see you")
        // Both sends are asynchronous, so the search runs only once the server has archived both.
        waitFor { server.getArchive("alice@$DOMAIN", "bob@$DOMAIN").size == 2 }

        // "lunch" matches "Lunch at noon?" regardless of case, but not alice's reply.
        val found = alice.xmamManager!!.queryArchive("lunch")!!
        assertEquals(listOf("Lunch at noon?"), found.messages.map { it.body })
        // from may carry a resource, so only its bare-JID prefix is checked.
        assertTrue(found.messages.single().from.startsWith("bob@$DOMAIN"))
        // An empty search term gives null rather than an empty result.
        assertNull(alice.xmamManager!!.queryArchive(""))
    }

    @Test
    fun statusNoteIsReadByContactsUntilCleared() {
        assertTrue(alice.xmppManager.sendIq(SetPsnIQ("In a meeting")))
        // Bob reads alice's note from the server without any message passing between them.
        assertEquals("In a meeting", bob.presenceCommandsManager!!.getNote("alice@$DOMAIN"))

        assertTrue(alice.xmppManager.sendIq(ClearPsnIQ()))
        // After clearing, the note reads as an empty string, not null.
        assertEquals("", bob.presenceCommandsManager!!.getNote("alice@$DOMAIN"))
    }

    @Test
    fun editAndRemovalReachTheOtherSideAndItsChangesQuery() {
        val heard = java.util.concurrent.CopyOnWriteArrayList<EditChange>()
        // Replaces bob's editing listener, so each edit or removal he receives is captured as its
        // EditChange.
        bob.messageEditingManager!!.listener = object : EditEventListener {
            override fun onEditMessage(message: Message) {
                heard += message.getExtension(EditChange.ELEMENT, EditExtension.NAMESPACE) as EditChange
            }
        }
        // One millisecond before now, so changes stamped in this same millisecond still count as
        // later.
        val before = System.currentTimeMillis() - 1
        sendChat(alice, "bob@$DOMAIN", "See you at 3")
        waitFor { server.getArchive("alice@$DOMAIN", "bob@$DOMAIN").size == 1 }
        // The server assigns the message id in its archive, and edits and removals must point at
        // that id.
        val id = server.getArchive("alice@$DOMAIN", "bob@$DOMAIN")[0].id

        // An edit carries the new body; the first edit arrives as version 1.
        sendToBob(alice, "See you at 4", EditExtension(id))
        waitFor { heard.size == 1 }
        assertEquals("See you at 4", heard[0].body)
        assertEquals(1, heard[0].version)

        // A removal carries no body, only the RemoveExtension with the id.
        sendToBob(alice, null, RemoveExtension(id))
        waitFor { heard.size == 2 }
        assertTrue(heard[1].removed)

        // The edit and the removal of one message come back as a single change, in its latest,
        // removed state.
        val changes = bob.messageEditingManager!!.getChanges("alice@$DOMAIN", before)
        assertEquals(listOf(id), changes.map { it.messageId })
        assertTrue(changes.single().removed)
        // A since-time in the future matches nothing.
        assertTrue(bob.messageEditingManager!!.getChanges("alice@$DOMAIN", System.currentTimeMillis() + 1000).isEmpty())
    }

    @Test
    fun rosterWindowBringsThePresenceOfTheContactsOnScreenOnly() {
        val seen = java.util.concurrent.CopyOnWriteArrayList<String>()
        // Records each presence as "bare JID:mode", or "bare JID:offline" when the entity is not
        // available.
        alice.eventsListener = object : XmppEvents() {
            override fun onPresence(from: String, entity: PresenceEntity?) {
                seen += "${from.substringBefore('/')}:${if (entity!!.isAvailable) entity.mode else "offline"}"
            }
        }
        sendPresence(bob, Presence.Mode.available)
        // Bob's presence must be on the server before the window opens, so that opening it can
        // report his presence.
        waitFor { server.hasPresence("bob@$DOMAIN") }

        // Opening the window for bob brings his current presence once, then later changes as they
        // happen.
        alice.rosterWindowHolder.open("bob@$DOMAIN")
        waitFor { seen.size == 1 }
        sendPresence(bob, Presence.Mode.dnd)
        waitFor { seen.size == 2 }
        assertEquals(listOf("bob@$DOMAIN:available", "bob@$DOMAIN:dnd"), seen)

        alice.rosterWindowHolder.close("bob@$DOMAIN")
        // The window goes out without waiting for the server's answer.
        alice.connectionGuard.withAuthenticatedConnection("sync") { ReactionsManager.getInstance(it).getReactionsSince(ChatJid("bob@$DOMAIN"), 0L) } // answered once the server has the window
        sendPresence(bob, Presence.Mode.away)
        // An event that must not come cannot be waited for, so the test sleeps 300 ms to give a
        // stray presence time to arrive.
        Thread.sleep(300)
        // Still two: bob's away was not reported after the window closed.
        assertEquals(2, seen.size)
    }

    @Test
    fun reactionsAreCountedPerEmojiAndAuthorAndSyncedSinceATime() {
        sendChat(alice, "bob@$DOMAIN", "Ship it?")
        waitFor { server.getArchive("alice@$DOMAIN", "bob@$DOMAIN").size == 1 }
        val id = server.getArchive("alice@$DOMAIN", "bob@$DOMAIN")[0].id
        // A since-time taken before any reaction exists, used below to ask what changed after it.
        val before = alice.connectionGuard.withAuthenticatedConnection("reactions") {
            ReactionsManager.getInstance(it).getReactionsSince(ChatJid("bob@$DOMAIN"), 0L).since
        }

        // Bob and alice both add +1, then alice adds tada.
        react(bob, "alice@$DOMAIN", ReactionExtension(id, "+1", false))
        react(alice, "bob@$DOMAIN", ReactionExtension(id, "+1", false))
        react(alice, "bob@$DOMAIN", ReactionExtension(id, "tada", false))
        // The result below holds no tada, so this second tada with true undoes the one before it.
        react(alice, "bob@$DOMAIN", ReactionExtension(id, "tada", true))
        bob.connectionGuard.withAuthenticatedConnection("sync") { ReactionsManager.getInstance(it).getReactionsSince(ChatJid("alice@$DOMAIN"), 0L) } // answered once the server has Bob's reaction

        // Alice's query follows her own reactions on the same connection.
        val result = alice.connectionGuard.withAuthenticatedConnection("reactions") {
            ReactionsManager.getInstance(it).getReactionsForMessage(ChatJid("bob@$DOMAIN"), id)
        }
        // Authors are sorted because the test does not rely on their order in the answer.
        assertEquals(mapOf("+1" to listOf("alice@$DOMAIN", "bob@$DOMAIN")), result.messages.single().reactions.mapValues { it.value.sorted() })
        val changed = bob.connectionGuard.withAuthenticatedConnection("reactions") {
            ReactionsManager.getInstance(it).getReactionsSince(ChatJid("alice@$DOMAIN"), before)
        }
        // Since the marker taken at the start, only the one message that got reactions is listed.
        assertEquals(listOf(id), changed.messages.map { it.messageId })
        val none = bob.connectionGuard.withAuthenticatedConnection("reactions") {
            // Passing back the since value of the last answer gives nothing new, so since works as
            // a cursor.
            ReactionsManager.getInstance(it).getReactionsSince(ChatJid("alice@$DOMAIN"), changed.since)
        }
        assertTrue(none.messages.isEmpty())
    }

    private fun react(from: CommonXmppLibWrapper, to: String, reaction: ReactionExtension) {
        // Sends a chat message with no body, carrying only the reaction extension.
        from.connectionGuard.withAuthenticatedConnection("react") { connection ->
            connection.sendStanza(connection.stanzaFactory.buildMessageStanza().to(to).ofType(Message.Type.chat).addExtension(reaction).build())
        }
    }

    @Test
    fun serviceDiscoveryFindsTheUploadMucAndSmsServicesOfTheDomain() {
        val discovery = alice.connectionGuard.withAuthenticatedConnection("disco") {
            // The wrapper's instance for alice's connection, fetched inside the guard.
            ServiceDiscoveryManagerWrapper.getInstance(it)
        }
        val upload = discovery.findHttpUploadService(true)!!
        assertEquals("upload.$DOMAIN", upload.jid.toString())
        assertEquals(XmppServerStandIn.MAX_FILE_SIZE, upload.maxFileSize)
        assertEquals("conference.$DOMAIN", discovery.findMucService().toString())
        assertEquals("sms.$DOMAIN", discovery.smsServiceName)
        // A feature that no service offers gives null instead of an exception.
        assertNull(discovery.findServiceOrNull("urn:example:none"))
    }

    private fun sendPresence(who: CommonXmppLibWrapper, mode: Presence.Mode) {
        // Sends an available presence with the given mode; the mode is what the listener above
        // records.
        who.connectionGuard.withAuthenticatedConnection("presence") { connection ->
            connection.sendStanza(connection.stanzaFactory.buildPresenceStanza().ofType(Presence.Type.available).setMode(mode).build())
        }
    }

    private fun sendToBob(from: CommonXmppLibWrapper, body: String?, extension: EditExtension) {
        // The body is optional: edits pass text, removals pass null, and the stanza then has no
        // body.
        from.connectionGuard.withAuthenticatedConnection("send") { connection ->
            val message = connection.stanzaFactory.buildMessageStanza()
                .to("bob@$DOMAIN").ofType(Message.Type.chat).apply { if (body != null) setBody(body) }
                .addExtension(extension).build()
            connection.sendStanza(message)
        }
    }

    private fun sendChat(from: CommonXmppLibWrapper, to: String, body: String) {
        // Sends through Smack's ChatManager as a plain chat message, which the server archives.
        from.connectionGuard.withAuthenticatedConnection("send") { connection ->
            org.jivesoftware.smack.chat2.ChatManager.getInstanceFor(connection)
                .chatWith(org.jxmpp.jid.impl.JidCreate.entityBareFrom(to)).send(body)
        }
    }

    companion object {
        const val DOMAIN = "example.test"
    }
}
