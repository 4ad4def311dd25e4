package net.evvotec.sip.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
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

/** K3: with the SMS licence, the card's SMS button offers the contact's numbers and opens the SMS chat of the one picked. */
@RunWith(RobolectricTestRunner::class)
class ContactCardSmsTest {

    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice")

    @Test
    fun smsFromTheCardOpensTheChatOfThePickedNumber() {
        session.backend.chatDomain = DOMAIN
        session.account().licenses.add("chat", JsonParser.parseString("""{"enabled": true, "details": {"messaging": {"enabled": true, "details": {"chatSms": {"enabled": true}}}}}"""))
        session.signIn().api(ContactsStorageApi::class.java).createPrivateContacts(PrivateContactEntityArray(arrayOf(PrivateContactEntity(id = "p1",
            contactType = PrivateContactEntity.TYPE_PERSONAL, displayName = "Ann Lee", phones = listOf(PrivateContactEntity.Phone("mobile", "+15550100", true)))))).blockingAwait()
        session.signInAndSync().connectedChatInteractor(xmpp.server, DOMAIN)

        val card = Robolectric.buildActivity(ContactCardActivity::class.java, ContactCardActivity.createIntent(session.context, ContactUri.build(Contact.Type.PERSONAL, "p1"))).setup().get()
        val sms = card.screen<ContactCardFragment>().requireView().findViewById<View>(R.id.sms_button)
        idleUntil { sms.visibility == View.VISIBLE }
        sms.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)

        idleUntil { shadowOf(card).peekNextStartedActivity() != null }
        assertEquals("+15550100@sms.$DOMAIN", shadowOf(card).nextStartedActivity.getStringExtra(ChatActivity.EXTRA_CHAT_JID))
    }

    private companion object {
        const val DOMAIN = "example.test"
    }
}
