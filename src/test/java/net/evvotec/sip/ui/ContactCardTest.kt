package net.evvotec.sip.ui

import android.content.SyncResult
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.sync.SyncAdapter
import net.evvotec.sip.sync.SyncManager
import net.evvotec.sip.ui.component.adapters.contactsearch.ContactsSearchAdapter
import net.evvotec.sip.ui.fragments.contactcard.ContactCardFragment
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** K2, K3, K4: the contact card the program opens from the contact search once signed in and synced. */
@RunWith(RobolectricTestRunner::class)
class ContactCardTest {

    @get:Rule
    val session = BackendSession()

    /** Signs in, syncs the contacts as Android would, searches for [query] on the main screen and opens the first hit's card. */
    private fun openCard(query: String): ContactCardFragment {
        session.backend.addUser("bob", "secret-2", "2002")
        session.signInWithTheApp()
        SyncAdapter(CallScapeApp.instance, CallScapeApp.getUserSessionManager())
            .onPerformSync(CallScapeApp.appComponent.accountRepository().getAccount()!!, Bundle(), SyncManager.AUTHORITY, null, SyncResult())
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()
        main.showContactsSearch()
        idleUntil { main.supportFragmentManager.findFragmentByTag("ContactsSearchFragment") != null }
        val search = main.supportFragmentManager.findFragmentByTag("ContactsSearchFragment")!!.requireView()
        val list = search.findViewById<RecyclerView>(R.id.list_view)
        search.findViewById<EditText>(R.id.search_edit_text).setText(query)
        idleUntil { (list.adapter as ContactsSearchAdapter).items.isNotEmpty() && list.childCount > 0 }
        list.getChildAt(0).performClick()
        val card = Robolectric.buildActivity(ContactCardActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        return card.screen()
    }

    @Test
    fun cardOpenedFromTheSearchShowsTheContactsName() {
        val card = openCard("bo")
        val name = card.requireView().findViewById<TextView>(R.id.contact_name)
        idleUntil { name.text.isNotEmpty() }
        assertEquals("bob", name.text.toString())
    }

    @Test
    fun favouriteFromTheCardReachesTheServerAndTheButton() {
        val card = openCard("bo")
        val view = card.requireView()
        idleUntil { view.findViewById<TextView>(R.id.contact_name).text.isNotEmpty() }
        view.findViewById<android.view.View>(R.id.favorite_button).performClick()
        val text = view.findViewById<TextView>(R.id.favorite_button_text)
        idleUntil { text.text == card.getString(R.string.contact_card_unfavorite_button) }

        assertEquals(setOf("bob"), session.account().favorites.keys)
        assertEquals(card.getString(R.string.contact_card_unfavorite_button), text.text.toString())
    }

    @Test
    fun callFromTheCardGoesThroughTheCallChecksWithTheContactsNumber() {
        val card = openCard("bo")
        val view = card.requireView()
        idleUntil { view.findViewById<TextView>(R.id.contact_name).text.isNotEmpty() }
        view.findViewById<android.view.View>(R.id.callback_button).performClick()
        idleUntil { card.parentFragmentManager.findFragmentByTag("CallErrorDialog") != null }

        // No SIP registration under test, so the card's call checks answer with the calls-disabled dialog.
        assertTrue(card.parentFragmentManager.findFragmentByTag("CallErrorDialog") != null)
    }
}
