/*
 * Tests VoicemailsRepository against the session's voice API, with the local database replaced by
 * MemoryVoicemails so the stored rows can be inspected. getVoicemails emits the stored list first,
 * then the server's list, which also ends up in the local copy. Counters, transcription,
 * mark-read, delete and forward calls go to the server, and the calls that change records also
 * change the local copy. Each test deposits voicemails on the server, follows them through these
 * calls and checks both sides.
 */
package net.evvotec.sip.data.repository.voicemail

import android.app.Application
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.db.IDataManagerVoicemails
import net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoicemailApi
import net.evvotec.sip.data.model.voicemail.VoicemailDbEntitiesData
import net.evvotec.sip.data.model.voicemail.VoicemailDbEntity
import net.evvotec.sip.data.model.voicemail.mapper.VoicemailEntitiesDataMapper
import net.evvotec.sip.domain.repository.voicemail.IVoicemailsRepository
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The voicemail list, counters, mark read and delete go to the voice API and the local copy follows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VoicemailsRepositoryTest {

    /** The local copy, as table voicemails keeps it. */
    private class MemoryVoicemails : IDataManagerVoicemails {
        /**
         * Keyed by voicemail id; insertion order is kept, but reads sort by date.
         */
        val rows = linkedMapOf<Int, VoicemailDbEntity>()
        override fun getVoicemails() = VoicemailDbEntitiesData().apply {
            // Newest first, since rows are sorted by date in descending order.
            voicemails = rows.values.sortedByDescending { it.date }.toTypedArray()
            count = voicemails.size
        }
        override fun replaceAll(voicemails: List<VoicemailDbEntity>) {
            // The whole map is replaced, so rows missing from the new list are gone.
            rows.clear(); voicemails.forEach { rows[it.id] = it }
        }
        override fun deleteByIds(ids: IntArray) = ids.forEach { rows.remove(it) }
        /**
         * Marking read stores isNew as the opposite of isRead; ids not present are skipped.
         */
        override fun setRead(ids: IntArray, isRead: Boolean) = ids.forEach { id ->
            rows[id]?.let { rows[id] = VoicemailDbEntity(it.id, it.phoneNumber, it.displayName, !isRead, it.duration, it.date, it.hasText, it.transcription) }
        }
        override fun deleteAll(isRead: Boolean?) {
            // null removes every row. Otherwise a row goes when isNew differs from isRead, so
            // deleteAll(true) removes the read rows (isNew false) and keeps the unread ones.
            rows.values.removeAll { isRead == null || it.isNew != isRead }
        }
        /**
         * Removes every row through the null case above.
         */
        override fun clear() = deleteAll(null)
    }

    @get:Rule
    val session = BackendSession().signIn()
    private val storage = MemoryVoicemails()
    private val repository = VoicemailsRepository(
        session.voiceApi(VoicemailApi::class.java), storage, VoicemailEntitiesDataMapper(), session.context
    )

    @Test
    fun `the list shows the stored records first, then the server's, and reading and deleting reach both`() {
        val first = session.backend.depositVoicemail(session.user, "+15550001", "Bob", 30, "call me back", ByteArray(4))
        val second = session.backend.depositVoicemail(session.user, "+15550002", "Carol", 12, null, ByteArray(4))

        // toList() gathers every emission, so lists holds the stored list and then the server's.
        val lists = repository.getVoicemails(IVoicemailsRepository.STATUS_ALL, false, null).toList().toBlocking().single()
        // The first emission is empty because nothing was stored yet; the server's list puts the
        // later deposit, second, before first.
        assertEquals(listOf(emptyList<Int>(), listOf(second.toInt(), first.toInt())), lists.map { list -> list.map { it.id } })
        assertTrue(lists.last().all { it.isNew })
        // Loading the server list filled the local copy with both records.
        assertEquals(2, storage.rows.size)
        assertEquals(2, repository.getUnreadCount().toBlocking().value())
        assertEquals(2, repository.getVoicemailCount().toBlocking().value())
        assertEquals(2, repository.getVoicemailUsage().toBlocking().value())
        // getVoicemail returns the transcription given at deposit.
        assertEquals("call me back", repository.getVoicemail(first.toInt()).toBlocking().value())

        repository.updateRecordsWasRead(intArrayOf(first.toInt()), true).await()
        assertEquals(1, repository.getUnreadCount().toBlocking().value())
        // Marking read reaches the local row as well as the server's unread count.
        assertFalse(storage.rows.getValue(first.toInt()).isNew)
        val unread = repository.getVoicemails(IVoicemailsRepository.STATUS_ALL, true, null).toList().toBlocking().single()
        // With the unread-only flag, the list drops the record just read.
        assertEquals(listOf(second.toInt()), unread.last().map { it.id })

        repository.deleteAllRecordsWithReadStatus().await()
        // Only the unread second record survives deleting the read ones.
        assertEquals(listOf(second.toInt()), storage.rows.keys.toList())
        repository.deleteRecords(intArrayOf(second.toInt())).await()
        assertTrue(storage.rows.isEmpty())
        assertEquals(0, repository.getVoicemailCount().toBlocking().value())
    }

    @Test
    fun `unread only with a limit skips read records before the limit is applied`() {
        val first = session.backend.depositVoicemail(session.user, "+15550005", "Fay", 5, null, ByteArray(4))
        val second = session.backend.depositVoicemail(session.user, "+15550006", "Gus", 6, null, ByteArray(4))
        repository.updateRecordsWasRead(intArrayOf(second.toInt()), true).await()
        // With limit 1, filtering first leaves first. Applying the limit first would keep only the
        // newer second, which is read, and then drop it, leaving nothing.
        val lists = repository.getVoicemails(IVoicemailsRepository.STATUS_ALL, true, 1).toList().toBlocking().single()
        assertEquals(listOf(first.toInt()), lists.last().map { it.id })
    }

    @Test
    fun `a record the server does not know fails and the local copy stays`() {
        val id = session.backend.depositVoicemail(session.user, "+15550003", "Dan", 5, null, ByteArray(4)).toInt()
        // Loads the list so the local copy holds the record before the delete.
        repository.getVoicemails(IVoicemailsRepository.STATUS_ALL, false, null).toList().toBlocking().single()
        // 999 is an id the server never deposited, so the delete fails; runCatching turns the
        // thrown error into a value.
        val error = runCatching { repository.deleteRecords(intArrayOf(id, 999)).await() }.exceptionOrNull()
        assertNotNull(error)
        // The failed delete leaves the known record in the local copy too.
        assertTrue(storage.rows.containsKey(id))
    }

    @Test
    fun `forwarding sends the records with the recipients' addresses to the server`() {
        val id = session.backend.depositVoicemail(session.user, "+15550004", "Eve", 7, null, ByteArray(4))
        repository.forwardVoicemails(intArrayOf(id.toInt()), arrayOf("bob@example.com")).await()
        val sent = session.backend.account(session.user).forwarded.single().asJsonObject
        // The server received the record id and the recipient under the keys ids and emails.
        assertEquals(id, sent.getAsJsonArray("ids").single().asLong)
        assertEquals("bob@example.com", sent.getAsJsonArray("emails").single().asString)
    }
}
