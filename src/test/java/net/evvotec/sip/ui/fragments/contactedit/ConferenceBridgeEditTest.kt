/*
 * Creates a conference bridge on the server, syncs it into the app, and opens its
 * ContactCardActivity. ContactEditActivity is built from the intent the card's edit menu item
 * started. The form is returned as a lambda that looks the fragment up by tag on every call, since
 * it is added after the activity starts. One test saves a renamed bridge and checks that the
 * server keeps its code and host id. The other pastes words with the code and expects only the
 * digits to remain.
 */
package net.evvotec.sip.ui.fragments.contactedit

import android.widget.EditText
import android.widget.TextView
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi
import net.evvotec.sip.data.model.contact.PrivateContactEntity
import net.evvotec.sip.data.model.contact.PrivateContactEntityArray
import net.evvotec.sip.domain.model.contact.newcontact.ContactUri
import net.evvotec.sip.ui.ContactCardActivity
import net.evvotec.sip.ui.ContactEditActivity
import net.evvotec.sip.ui.fragments.contactcard.ContactCardFragment
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.menu
import net.evvotec.sip.ui.screen
import net.evvotec.sip.data.backend.signInAndSync
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A conference bridge opened from its card is edited and saved to the server, keeping its code and host id. */
@RunWith(RobolectricTestRunner::class)
class ConferenceBridgeEditTest {

    @get:Rule
    val session = BackendSession()

    /**
     * Lazy, so the extra sign-in for direct server access happens once, on first use in each test.
     */
    private val api by lazy { session.signIn().api(ContactsStorageApi::class.java) }

    /** Signs in with the bridge "Weekly" on the server and opens its edit form from its card. */
    private fun openTheBridgeEditForm(): Pair<ContactEditActivity, () -> ConferenceBridgeEditFragment?> {
        // blockingAwait makes the bridge exist on the server before the app syncs.
        api.createPrivateContacts(PrivateContactEntityArray(arrayOf(PrivateContactEntity(id = "b1", contactType = PrivateContactEntity.TYPE_CONF_BRIDGE,
            displayName = "Weekly", phones = listOf(PrivateContactEntity.Phone("work", "+15550100", true)), conferenceCode = "4242", hostId = "1111")))).blockingAwait()
        // Signing in and syncing brings the bridge into the app, so its card can load.
        session.signInAndSync()

        // The card is addressed by the bridge's server id "b1".
        val card = Robolectric.buildActivity(ContactCardActivity::class.java, ContactCardActivity.createIntent(session.context, ContactUri.createUri("b1"))).setup().get()
        val name = card.screen<ContactCardFragment>().requireView().findViewById<TextView>(R.id.contact_name)
        // A shown name means the card has loaded, so its edit action has a contact to work on.
        idleUntil { name.text.isNotEmpty() }
        card.menu(R.id.action_edit)
        // The edit activity is built from the intent the card started, so it receives the card's
        // extras.
        val edit = Robolectric.buildActivity(ContactEditActivity::class.java, shadowOf(card).nextStartedActivity).setup().get()
        val form = { edit.supportFragmentManager.findFragmentByTag("ConferenceBridgeEditFragment") as ConferenceBridgeEditFragment? }
        idleUntil { form()?.view != null }
        return edit to form
    }

    @Test
    fun bridgeEditedFromItsCardIsSavedOnTheServer() {
        val (edit, form) = openTheBridgeEditForm()
        val nameField = form()!!.requireView().findViewById<EditText>(R.id.text_name)
        // The form fills asynchronously; each field is read only after the name arrives.
        idleUntil { nameField.text.toString() == "Weekly" }
        assertEquals("1111", form()!!.requireView().findViewById<EditText>(R.id.text_host_id).text.toString())
        nameField.setText("Weekly sync")
        edit.menu(R.id.action_save)
        // single() requires exactly one bridge on the server, so saving must update it, not add a
        // second.
        val saved = { api.getPrivateContacts(PrivateContactEntity.TYPE_CONF_BRIDGE).blockingGet().single() }
        idleUntil { saved().displayName == "Weekly sync" }

        assertEquals("Weekly sync", saved().displayName)
        // Code and host id were not touched in the form, yet must survive the save.
        assertEquals("4242", saved().conferenceCode)
        assertEquals("1111", saved().hostId)
    }

    @Test
    fun aCodePastedWithWordsKeepsOnlyItsDigits() {
        val (_, form) = openTheBridgeEditForm()
        val codeField = form()!!.requireView().findViewById<EditText>(R.id.text_conf_code)
        idleUntil { codeField.text.toString() == "4242" }
        // As pasted from an invitation: only the digits stay (the validator threw on this text)
        codeField.setText("Code: 5151")

        // No waiting is needed: the digits are kept by the time setText returns.
        assertEquals("5151", codeField.text.toString())
    }
}
