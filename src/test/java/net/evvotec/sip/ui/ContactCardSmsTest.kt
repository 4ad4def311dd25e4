/*
 * Checks the contact card's SMS button against two personal contacts stored on the server, one
 * with a single number and one with two. The chat licence with chatSms enabled comes first, then a
 * chat interactor connected to a local XMPP server. Each card is then built for a contact id and
 * its SMS button tapped. A single number starts ChatActivity directly, while two numbers bring up
 * a picker whose chosen row decides the SMS JID.
 */
package net.evvotec.sip.ui

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInAndSync
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.data.model.contact.PrivateContactEntity
import net.evvotec.sip.data.model.contact.PrivateContactEntityArray
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.ContactUri
import net.evvotec.sip.ui.fragments.contactcard.ContactCardFragment
import net.evvotec.sip.ui.mvp.presenters.connectedChatInteractor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * With the SMS licence, the card's SMS button opens the SMS chat of a contact's only number, and offers
 * several by their types, as the card's rows name them (a type stored "WORK" by the editor too), opening the chat of the one picked.
 */
@RunWith(RobolectricTestRunner::class)
class ContactCardSmsTest {

    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice")

    @Test
    fun smsFromTheCardOpensTheOnlyNumbersChatOrTheTypedNumberPicked() {
        // Setting the backend's chat domain makes the expected SMS JIDs end in sms.example.test.
        session.backend.chatDomain = DOMAIN
        session.account().licenses.add("chat", JsonParser.parseString("""{"enabled": true, "details": {"messaging": {"enabled": true, "details": {"chatSms": {"enabled": true}}}}}"""))
        // p2's second number is stored with the type "WORK" in capitals and without the primary
        // flag its mobile number has.
        session.signIn().api(ContactsStorageApi::class.java).createPrivateContacts(PrivateContactEntityArray(arrayOf(
            PrivateContactEntity(id = "p1", contactType = PrivateContactEntity.TYPE_PERSONAL, displayName = "Ann Lee", phones = listOf(PrivateContactEntity.Phone("mobile", "+15550100", true))),
            PrivateContactEntity(id = "p2", contactType = PrivateContactEntity.TYPE_PERSONAL, displayName = "Bo Ray",
                phones = listOf(PrivateContactEntity.Phone("mobile", "+16175550123", true), PrivateContactEntity.Phone("WORK", "+16175550188")))))).blockingAwait()
        // The chat interactor is connected to the local server before any card is opened.
        session.signInAndSync().connectedChatInteractor(xmpp.server, DOMAIN)

        val ann = tapSms("p1")
        // Ann has one number, so the chat is started without a picker.
        idleUntil { shadowOf(ann).peekNextStartedActivity() != null }
        assertEquals("+15550100@sms.$DOMAIN", shadowOf(ann).nextStartedActivity.getStringExtra(ChatActivity.EXTRA_CHAT_JID))

        val bo = tapSms("p2")
        // Bo has two numbers, so a dialog is expected instead of a started chat.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val card = bo.screen<ContactCardFragment>().requireView().findViewById<RecyclerView>(R.id.recycle_view)
        // The card's rows name both number types, with the stored "WORK" shown as "Work".
        assertEquals(listOf("Mobile", "Work"), card.children.map { it.findViewById<TextView>(R.id.contact_data_label).text.toString() }.toList())
        val rows = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The picker formats each number after its type, so +16175550123 is listed as "Mobile: +1
        // 617-555-0123".
        assertEquals(listOf("Mobile: +1 617-555-0123", "Work: +1 617-555-0188"),
            (0 until rows.adapter.count).map { rows.adapter.getView(it, null, rows).findViewById<TextView>(R.id.text).text.toString() })
        // Position 1 is the Work entry, so its number's SMS chat should open.
        rows.performItemClick(null, 1, 1)
        idleUntil { shadowOf(bo).peekNextStartedActivity() != null }
        assertEquals("+16175550188@sms.$DOMAIN", shadowOf(bo).nextStartedActivity.getStringExtra(ChatActivity.EXTRA_CHAT_JID))
    }

    /**
     * Builds the card of personal contact id, waits for its SMS button to be visible, taps it and
     * returns the card's activity so its started activities can be read.
     */
    private fun tapSms(id: String): ContactCardActivity {
        val card = Robolectric.buildActivity(ContactCardActivity::class.java, ContactCardActivity.createIntent(session.context, ContactUri.build(Contact.Type.PERSONAL, id))).setup().get()
        val sms = card.screen<ContactCardFragment>().requireView().findViewById<View>(R.id.sms_button)
        idleUntil { sms.visibility == View.VISIBLE }
        sms.performClick()
        return card
    }

    private companion object {
        const val DOMAIN = "example.test"
    }
}
