/*
 * Checks the small models behind the chat screen and its title without any server. The models are
 * the mapping of the connection status to what the title shows, the history loading state, the
 * merging of per-message statuses, and the mapping of directory contacts to channel contact rows.
 * Each test builds its inputs directly and asserts on the returned values.
 */
package net.evvotec.sip.ui.mvp.model.chat

import android.app.Application
import android.text.Spanned
import android.text.style.StyleSpan
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.messaging.ChunkBoundary
import net.evvotec.sip.domain.model.messaging.ConnectionStatus
import net.evvotec.sip.domain.model.messaging.Direction
import net.evvotec.sip.domain.model.messaging.MessageStatus
import net.evvotec.sip.ui.mvp.model.chat.mapper.UiChannelContactMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** What the chat screen and its title show: connection state, loading, statuses and channel contacts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatScreenModelsTest {

    @Test
    fun titleFollowsTheConnectionAndTheChatBeingOpened() {
        val connected = ConnectionStatus(ConnectionStatus.Status.AUTHENTICATED)
        // AUTHENTICATED shows as CONNECTED whatever the second flag is. A transport that is only
        // CONNECTED still shows CONNECTING. A connection closed on error shows DISCONNECTED even
        // with the flag set.
        assertEquals(UiConnectionStatus.CONNECTED, UiConnectionStatus.fromConnectionStatus(connected, true))
        assertEquals(UiConnectionStatus.CONNECTED, UiConnectionStatus.fromConnectionStatus(connected, false))
        assertEquals(UiConnectionStatus.CONNECTING, UiConnectionStatus.fromConnectionStatus(ConnectionStatus(ConnectionStatus.Status.CONNECTED), false))
        assertEquals(
            UiConnectionStatus.DISCONNECTED,
            UiConnectionStatus.fromConnectionStatus(ConnectionStatus(ConnectionStatus.Status.CONNECTION_CLOSED_ON_ERROR), true)
        )
    }

    @Test
    fun historyLoadingAndMessageStatuses() {
        // The default progress is not loading and carries no chunk boundary.
        val idle = LoadingProgress()
        assertFalse(idle.isLoading)
        assertNull(idle.chunkBoundary)
        val older = LoadingProgress(true, true, ChunkBoundary("m1", Direction.BACK))
        assertEquals(Direction.BACK, older.chunkBoundary?.direction)

        // Adding two status sets merges them, and the right side wins for an id present in both.
        // So m1 goes from SENT to DISPLAYED, m2 comes only from the right, and a null id gives
        // null.
        val statuses = ChatMessageStatuses(mapOf("m1" to MessageStatus.SENT)) +
            ChatMessageStatuses(mapOf("m1" to MessageStatus.DISPLAYED, "m2" to MessageStatus.NOT_SENT))
        assertEquals(MessageStatus.DISPLAYED, statuses.statusOf("m1"))
        assertEquals(MessageStatus.NOT_SENT, statuses.statusOf("m2"))
        assertNull(statuses.statusOf(null))
    }

    @Test
    fun channelContactsShowTheSearchedPartInBold() {
        val mapper = UiChannelContactMapper()
        val ann = ActiveDirectoryContact(id = "1", jid = "ann@example.com", displayName = "Ann Lee")
        val plain = mapper.map(ann)
        assertEquals("Ann Lee", plain.title.toString())
        // The initials are the first letters of the two words of "Ann Lee".
        assertEquals("AL", plain.initials)
        assertEquals("ann@example.com", plain.jid)

        // With the query "lee", one StyleSpan covers "Lee" in "Ann Lee": it starts at index 4 and
        // ends at 4 + 3 = 7, so the lower-case query still matches.
        val found = mapper.toUiModel(ann, "lee").title as Spanned
        val bold = found.getSpans(0, found.length, StyleSpan::class.java).single()
        assertEquals(4, found.getSpanStart(bold))
        assertTrue(found.getSpanEnd(bold) == 7)
    }
}
