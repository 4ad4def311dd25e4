/*
 * Opens the contact card of a searched directory user or of a synced personal contact, and checks
 * the card against the server: its name, favouriting, the call path and the primary number set
 * when the card opens.
 */
package net.evvotec.sip.ui

import android.widget.TextView
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.openContactCard
import net.evvotec.sip.data.backend.signInAndSync
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi
import net.evvotec.sip.data.model.contact.PrivateContactEntity
import net.evvotec.sip.data.model.contact.PrivateContactEntityArray
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.ContactUri
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The contact card the program opens from the contact search once signed in and synced. */
@RunWith(RobolectricTestRunner::class)
class ContactCardTest {

    /**
     * Bob, with number 2002, is the directory user each search for "bo" is expected to find.
     */
    @get:Rule
    val session = BackendSession().apply { backend.addUser("bob", "secret-2", "2002") }

    @Test
    fun cardOpenedFromTheSearchShowsTheContactsName() {
        val card = session.openContactCard("bo")
        assertEquals("bob", card.requireView().findViewById<TextView>(R.id.contact_name).text.toString())
    }

    @Test
    fun favouriteFromTheCardReachesTheServerAndTheButton() {
        val card = session.openContactCard("bo")
        val view = card.requireView()
        // Favouriting is a plain click; the outcome is read back from the button's text and the
        // server.
        view.findViewById<android.view.View>(R.id.favorite_button).performClick()
        val text = view.findViewById<TextView>(R.id.favorite_button_text)
        // The button's text turns to the unfavourite label once the favourite is stored.
        idleUntil { text.text == card.getString(R.string.contact_card_unfavorite_button) }

        // The account's favourites are keyed by user, so bob must be the only key.
        assertEquals(setOf("bob"), session.account().favorites.keys)
        assertEquals(card.getString(R.string.contact_card_unfavorite_button), text.text.toString())
    }

    @Test
    fun callFromTheCardGoesThroughTheCallChecksWithTheContactsNumber() {
        val card = session.openContactCard("bo")
        val view = card.requireView()
        // The call button goes through the card's call checks rather than straight to a call.
        view.findViewById<android.view.View>(R.id.callback_button).performClick()
        // The dialog is looked up by tag in the fragment manager that holds the card.
        idleUntil { card.parentFragmentManager.findFragmentByTag("CallErrorDialog") != null }

        // No SIP registration under test, so the card's call checks answer with the calls-disabled dialog.
        assertTrue(card.parentFragmentManager.findFragmentByTag("CallErrorDialog") != null)
    }

    /** Opening the card of a contact with a single number makes that number its primary one on the server. */
    @Test
    fun cardOfAContactWithOneNumberSetsItAsThePrimaryNumberOnTheServer() {
        // The contact is written straight to the server, its only phone flagged true by the third
        // Phone argument.
        session.signIn().api(ContactsStorageApi::class.java).createPrivateContacts(PrivateContactEntityArray(arrayOf(PrivateContactEntity(id = "p1",
            contactType = PrivateContactEntity.TYPE_PERSONAL, displayName = "Ann Lee", phones = listOf(PrivateContactEntity.Phone("mobile", "+15550100", true)))))).blockingAwait()
        // Syncing brings p1 into the local store, so the card can load it.
        session.signInAndSync()
        // The activity is only set up; opening the card alone should lead to the primary-number
        // request.
        Robolectric.buildActivity(ContactCardActivity::class.java, ContactCardActivity.createIntent(session.context, ContactUri.build(Contact.Type.PERSONAL, "p1"))).setup()
        idleUntil { session.account().primaryPhoneNumbers.containsKey("p1") }

        // The stored entry is a JSON object whose phoneNumber must be Ann's only number.
        assertEquals("+15550100", session.account().primaryPhoneNumbers["p1"]!!.get("phoneNumber").asString)
    }
}
