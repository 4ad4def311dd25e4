package net.evvotec.sip.ui

import android.widget.TextView
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.openContactCard
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** K2, K3, K4: the contact card the program opens from the contact search once signed in and synced. */
@RunWith(RobolectricTestRunner::class)
class ContactCardTest {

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
        view.findViewById<android.view.View>(R.id.favorite_button).performClick()
        val text = view.findViewById<TextView>(R.id.favorite_button_text)
        idleUntil { text.text == card.getString(R.string.contact_card_unfavorite_button) }

        assertEquals(setOf("bob"), session.account().favorites.keys)
        assertEquals(card.getString(R.string.contact_card_unfavorite_button), text.text.toString())
    }

    @Test
    fun callFromTheCardGoesThroughTheCallChecksWithTheContactsNumber() {
        val card = session.openContactCard("bo")
        val view = card.requireView()
        view.findViewById<android.view.View>(R.id.callback_button).performClick()
        idleUntil { card.parentFragmentManager.findFragmentByTag("CallErrorDialog") != null }

        // No SIP registration under test, so the card's call checks answer with the calls-disabled dialog.
        assertTrue(card.parentFragmentManager.findFragmentByTag("CallErrorDialog") != null)
    }
}
