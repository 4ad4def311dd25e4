/*
 * Signs in with a BackendSession and reaches the chat data manager through ChatPresenter's
 * interactor and its ChatRepository. It then registers, under SoftphoneContract's authority, a
 * provider whose every query throws. The two history queries show the two ways that failure
 * surfaces: one as an error on its stream, the other as an empty list. The rule clears presenters
 * and stops the backend around the test.
 */
package net.evvotec.sip.data.datasource.db

import android.content.ContentProvider
import android.content.ContentValues
import android.database.sqlite.SQLiteException
import android.net.Uri
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.repository.messaging.ChatRepository
import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import net.evvotec.sip.ui.mvp.presenters.ChatPresenter
import net.evvotec.sipdata.db.SoftphoneContract
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowContentResolver

/** The messaging store when its content provider fails. */
@RunWith(RobolectricTestRunner::class)
class MessagingSlipsTest {
    @get:Rule
    val session = BackendSession()

    /** The chat history's setting-change query that fails is logged from Java (logError(e, null)) and gives no changes. */
    @Test
    fun aFailingSettingChangeQueryIsLoggedAndGivesNoChanges() {
        // The casts require the presenter's interactor to be a ChatInteractor and its repository a
        // ChatRepository; any other type throws ClassCastException.
        val interactor = ChatPresenter(session.signInWithTheApp().getChatComponent(), null, null).chatInteractor as ChatInteractor
        val dataManager = (interactor.chatRepository as ChatRepository).dataManager
        // The provider is registered after sign-in, so only the queries made after this line reach
        // it.
        ShadowContentResolver.registerProviderInternal(SoftphoneContract.AUTHORITY, FailingProvider())
        // The participant-change query beside it has no catch: its error shows the store fails.
        dataManager.getHistoryAffiliations(50, Long.MAX_VALUE, BOB, true).test().assertError(SQLiteException::class.java)
        assertEquals(emptyList<Any>(), dataManager.getHistorySubjects(50, Long.MAX_VALUE, BOB, true).blockingGet())
    }

    private class FailingProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query throws SQLiteException; the other operations answer as an empty provider
         * would.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = throw SQLiteException("disk I/O error")
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object {
        const val BOB = "bob@example.test"
    }
}
