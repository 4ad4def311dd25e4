package net.evvotec.sip.data.datasource.xmpp.managers

import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.data.datasource.xmpp.wrappers.ChannelMembersRequest
import net.evvotec.sip.data.datasource.xmpp.wrappers.ChannelOperationFunction
import net.evvotec.sip.data.datasource.xmpp.wrappers.ChannelRequest
import net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException
import net.evvotec.sip.data.model.messaging.xmpp.ChatEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.robolectric.RobolectricTestRunner

/** Rename a channel, its members, search and join, and the company SMS chat. */
@RunWith(RobolectricTestRunner::class)
class ChannelOperationsTest {
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")
    private val server = xmpp.server
    private val alice = CommonXmppLibWrapper()
    private val bob = CommonXmppLibWrapper()
    /**
     * The conference subdomain as a DomainBareJid; every request below targets this service.
     */
    private val service = JidCreate.domainBareFrom("conference.$DOMAIN")
    private lateinit var channelId: String

    @Before
    fun setUp() {
        // Both sessions connect before the channel exists. createChannel works on the server
        // directly, not over XMPP.
        alice.connect("127.0.0.1", server.port, DOMAIN, "alice", "secret")
        bob.connect("127.0.0.1", server.port, DOMAIN, "bob", "secret")
        // The id the server gave the channel; the tests reach the channel only through this id.
        channelId = server.createChannel("Design team", "UI work", "public", "alice@$DOMAIN")
    }

    @After
    fun tearDown() {
        alice.disconnect(true, false)
        bob.disconnect(true, false)
    }

    @Test
    fun renameKeepsWhatTheServiceStoredAndOutsidersAreRefused() {
        // The guard returns the operation's result untyped; here it is the ChatEntity as the
        // service now holds it.
        val entity = alice.connectionGuard.withAuthenticatedConnection(
            "updateChannelInfo()", ChannelOperationFunction(alice, service, channelId, "Design", "Mockups", 1)
        ) as ChatEntity
        assertEquals(channelId, entity.id)
        assertEquals("Design", entity.name)
        assertEquals("Mockups", entity.description)

        // Bob is not a member of alice's channel, and his rename is refused.
        try {
            bob.connectionGuard.withAuthenticatedConnection(
                "updateChannelInfo()", ChannelOperationFunction(bob, service, channelId, "Mine", "", 1)
            )
            // AssertionError is not an XmppOperationException, so it escapes the catch and fails
            // the test if no refusal came.
            throw AssertionError("expected XmppOperationException")
        } catch (expected: XmppOperationException) {
            // The message is the name passed as the guard's first argument plus " failed".
            assertEquals("updateChannelInfo() failed", expected.message)
        }
    }

    @Test
    fun searchFindsPublicChannelsAndJoinMakesAMember() {
        // A private channel that also matches a search term, so the search has one channel to
        // leave out.
        server.createChannel("Secret plans", "", "private", "alice@$DOMAIN")
        @Suppress("UNCHECKED_CAST")
        val found = bob.connectionGuard.withAuthenticatedConnection(
            "searchForChannels()", ChannelRequest(bob, service, "design", 1)
        ) as List<ChatEntity>
        // "design" finds "Design team", so the match ignores case; the private channel is not
        // listed.
        assertEquals(listOf("Design team"), found.map { it.name })
        // Searching "secret" returns nothing, although "Secret plans" exists, because that channel
        // is private.
        assertTrue(
            (bob.connectionGuard.withAuthenticatedConnection("searchForChannels()", ChannelRequest(bob, service, "secret", 1)) as List<*>).isEmpty()
        )

        // Joining answers with the channel id, and the server then lists bob as a member.
        val joined = bob.connectionGuard.withAuthenticatedConnection("joinChannel()", ChannelRequest(bob, service, channelId, 3))
        assertEquals(channelId, joined)
        assertTrue("bob@$DOMAIN" in server.getChannelMembers(channelId))
    }

    @Test
    fun membersAreAddedAndRemovedByAMember() {
        val added = alice.connectionGuard.withAuthenticatedConnection(
            "addMembersToChannel()", ChannelMembersRequest(alice, service, channelId, setOf("bob@$DOMAIN", "carol@$DOMAIN"), 0)
        )
        assertEquals(true, added)
        assertEquals(setOf("alice@$DOMAIN", "bob@$DOMAIN", "carol@$DOMAIN"), server.getChannelMembers(channelId))

        // Bob, just added, removes carol, so a plain member may remove others.
        val removed = bob.connectionGuard.withAuthenticatedConnection(
            "removeMembersFromChannel()", ChannelMembersRequest(bob, service, channelId, setOf("carol@$DOMAIN"), 1)
        )
        assertEquals(true, removed)
        assertEquals(setOf("alice@$DOMAIN", "bob@$DOMAIN"), server.getChannelMembers(channelId))
    }

    @Test
    fun companySmsChatIsCreatedWithItsId() {
        // The phone number goes where the other calls put the channel id. The answer is the id of
        // a new channel whose only member is alice.
        val id = alice.connectionGuard.withAuthenticatedConnection(
            "createCompanySmsChat()", ChannelOperationFunction(alice, service, "+15550100", "Support line", "", 0)
        ) as String
        assertTrue(id.isNotEmpty())
        assertEquals(setOf("alice@$DOMAIN"), server.getChannelMembers(id))
    }

    companion object {
        const val DOMAIN = "example.test"
    }
}
