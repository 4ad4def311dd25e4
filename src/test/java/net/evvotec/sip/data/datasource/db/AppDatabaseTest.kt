/*
 * Opens the app's singleton AppDatabase under a plain Application and checks database-side
 * behaviour with raw SQL and the chats DAO. Each query runs through offMain, which blocks the test
 * thread on a Single subscribed on the io scheduler.
 */
package net.evvotec.sip.data.datasource.db

import android.app.Application
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app database at schema 54: chat triggers on a new file, the displayed mark, clearing at logout. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {

    private val database = AppDatabase.getInstance(ApplicationProvider.getApplicationContext())

    // Room refuses the main thread, as the app does; the checks run on an io thread.
    private fun <T : Any> offMain(block: (SupportSQLiteDatabase) -> T): T =
        Single.fromCallable { block(database.openHelper.writableDatabase) }.subscribeOn(Schedulers.io()).blockingGet()

    /**
     * Reads the first column of the first row. A query with no rows fails on getLong, so this is
     * used only for single-value selects.
     */
    private fun SupportSQLiteDatabase.long(sql: String): Long = query(sql).use { it.moveToFirst(); it.getLong(0) }

    @Test
    fun `a new chat gets its settings rows, its displayed mark only moves forward, and logout clears it`() {
        offMain { it.execSQL("DELETE FROM chats"); it.execSQL("DELETE FROM chat_settings") }
        offMain { it.execSQL("INSERT INTO chats (jid) VALUES ('room@conference.example')") }
        // Both tables are emptied first, so one inserted chat giving a count of 2 shows the insert
        // itself wrote those settings rows.
        assertEquals(2L, offMain { it.long("SELECT COUNT(*) FROM chat_settings") })

        val dao = database.getChatsDao()
        dao.applyStatusUpdate(2000L, "room@conference.example").subscribeOn(Schedulers.io()).blockingAwait()
        dao.applyStatusUpdate(1000L, "room@conference.example").subscribeOn(Schedulers.io()).blockingAwait()
        // After updates of 2000 and then 1000, the column stays 2000: an earlier timestamp does
        // not move the mark back.
        assertEquals(2000L, offMain { it.long("SELECT last_displayed_message_timestamp FROM chats") })

        offMain { database.clearAllTables() }
        assertEquals(0L, offMain { it.long("SELECT COUNT(*) FROM chats") })
    }
}
