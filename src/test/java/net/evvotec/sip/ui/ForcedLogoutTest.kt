package net.evvotec.sip.ui

import android.accounts.AccountManager
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.datasource.storages.ClientInstanceStorage
import net.evvotec.sip.data.datasource.storages.cache.TokenProvider
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.ContactUri
import net.evvotec.sip.ui.fragments.contactcard.ContactCardFragment
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An activity the app graph injects starts, and one that finds the session lost logs the user out to the login. */
@RunWith(RobolectricTestRunner::class)
class ForcedLogoutTest {

    @get:Rule
    val session = BackendSession()

    @After
    fun tearDown() {
        CallScapeApp.isLogoutRequested = false
    }

    /** The card of the signed-in user's directory contact. */
    private fun card() = Robolectric.buildActivity(ContactCardActivity::class.java, ContactCardActivity.createIntent(session.context,
        ContactUri.build(Contact.Type.ACTIVE_DIRECTORY, AccountManager.get(session.context).getUserData(account(), "user_id"))))

    private fun account() = CallScapeApp.appComponent.accountRepository().getAccount()!!

    @Test
    fun aLostSessionTakesTheUserBackToTheLogin() {
        session.signInWithTheApp()
        // the backend took this install as a client instance
        ClientInstanceStorage(CallScapeApp.appComponent.sharedPrefs()).setClientInstanceHash("instance-1")
        val shown = card().setup().get()
        assertTrue(shown.screen<ContactCardFragment>().isAdded)
        assertFalse(shown.isFinishing)

        // the account is removed in the system settings and the process restarts without its tokens
        val lost = card()
        AccountManager.get(session.context).removeAccountExplicitly(account())
        (CallScapeApp.appComponent.tokenProvider() as TokenProvider).clear()
        CallScapeApp.appComponent.resetUserSession()

        lost.create()
        assertTrue(lost.get().isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(lost.get()).nextStartedActivity.component?.className)
        assertTrue(CallScapeApp.isLogoutRequested)
        assertFalse(CallScapeApp.appComponent.sharedPrefs().isLoggedIn())
        assertNull(CallScapeApp.appComponent.sharedPrefs().getClientInstanceHash())
    }
}
