/*
 * Checks BlockedNumberRepository against the backend and an in-memory Room database. Adding or
 * removing a number goes to the server and then to the local table. getBlockedNumbers emits the
 * cached list before the server's list. Each test gets its own database, closed afterward;
 * main-thread queries are allowed because the test blocks on every call.
 */
package net.evvotec.sip.data.repository.block

import android.app.Application
import androidx.room.Room
import androidx.room.rxjava3.EmptyResultSetException
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.failure
import net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumberMapper
import net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumbersDatabase
import net.evvotec.sip.data.datasource.rest.apis.api.BlockedPhoneNumberApi
import net.evvotec.sip.domain.model.block.BlockedPhoneNumber
import net.evvotec.sip.domain.model.block.BlockedPhoneNumberScope
import net.evvotec.sip.domain.model.block.BlockedPhoneNumberType
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Blocking a number goes to the backend, then to BLOCKED_NUMBERS_DB; a refresh takes the server's list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlockedNumberRepositoryTest {

    @get:Rule
    val session = BackendSession().signIn()
    /**
     * In-memory, so nothing persists between tests; the same database is handed to the repository
     * along with its dao.
     */
    private val database = Room.inMemoryDatabaseBuilder(session.context, BlockedPhoneNumbersDatabase::class.java)
        .allowMainThreadQueries()
        .build()
    private val repository = BlockedNumberRepository(
        session.api(BlockedPhoneNumberApi::class.java),
        database.dao(),
        BlockedPhoneNumberMapper(session.context.resources),
        database
    )
    private val number = BlockedPhoneNumber("+15551234567", BlockedPhoneNumberType.FULL, BlockedPhoneNumberScope.USER)

    @After
    fun tearDown() {
        database.close()
    }

    @Test
    fun `a blocked number reaches the server and the cache, and unblocking removes it from both`() {
        repository.addBlockedNumber(number).blockingAwait()
        assertTrue(session.backend.toString(), blockedOnServer().contains("+15551234567"))
        // A formatted query finds the number stored as +15551234567, so the lookup ignores spaces,
        // parentheses and dashes.
        assertEquals(number, repository.isNumberBlocked("+1 (555) 123-4567").blockingGet())
        assertEquals(listOf(number), repository.observeBlockedNumbers().blockingFirst())

        repository.removeBlockedNumber(number).blockingAwait()
        assertTrue(blockedOnServer().isEmpty())
        // Once a number is unblocked, the single lookup fails with Room's EmptyResultSetException
        // rather than emitting null.
        val notBlocked = runCatching { repository.isNumberBlocked("+15551234567").blockingGet() }.exceptionOrNull()
        assertTrue(notBlocked.toString(), notBlocked is EmptyResultSetException)
    }

    @Test
    fun `a refresh replaces the cache with the server's list and a failed unblock leaves the cache`() {
        // Seeds the cache directly, bypassing the server, so the cache and the server disagree
        // before the refresh.
        database.dao().insert(BlockedPhoneNumberMapper.toDbEntity(number)).blockingAwait()
        // blocked elsewhere (another device of the user)
        session.api(BlockedPhoneNumberApi::class.java)
            .blockPhoneNumber(BlockedPhoneNumberMapper.toEntity(BlockedPhoneNumber("+15550001111", BlockedPhoneNumberType.VOICEMAIL, BlockedPhoneNumberScope.USER)))
            .blockingAwait()

        // getBlockedNumbers emits the cached list first and the server's list last; toList gathers
        // every emission once the stream completes.
        val lists = repository.getBlockedNumbers().toList().blockingGet()
        assertEquals(listOf(listOf(number)), lists.take(1))
        assertEquals(
            listOf(BlockedPhoneNumber("+15550001111", BlockedPhoneNumberType.VOICEMAIL, BlockedPhoneNumberScope.USER)),
            lists.last()
        )
        // The partial digit string 0001 matches only +15550001111 among the stored numbers.
        assertEquals(1, repository.findBlockedNumber("0001").blockingGet().size)

        // the server does not know this number: the call fails and the cache keeps the entry
        database.dao().insert(BlockedPhoneNumberMapper.toDbEntity(number)).blockingAwait()
        // A non-null failure means the server refused the removal; the cached row must survive it,
        // so the local delete depends on the server call succeeding.
        assertNotNull(repository.removeBlockedNumber(number).failure())
        assertEquals(number, repository.isNumberBlocked("+15551234567").blockingGet())
    }

    private fun blockedOnServer(): List<String> =
        session.api(BlockedPhoneNumberApi::class.java).getBlockedPhoneNumbers(0, 100).blockingGet()
            .blockedPhoneNumbers.map { it.phoneNumber }
}
