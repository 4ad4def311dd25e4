/*
 * Runs contact screens end to end against the backend stub: a contact search on the main screen, a
 * number added from the dial pad, and a personal contact edited or deleted from its card. Screens
 * are chained by building each next activity from the intent the previous one started. Contacts
 * created through ContactsStorageApi are synced into the app before their card opens. Each editor
 * result is read back from the server through a separately signed-in API.
 */
package net.evvotec.sip.ui

import android.content.DialogInterface
import android.content.SyncResult
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInToTheMainScreen
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.domain.interactors.sync.SyncAdapterInteractor
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi
import net.evvotec.sip.data.model.contact.PrivateContactEntity
import net.evvotec.sip.data.model.contact.PrivateContactEntityArray
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.ContactUri
import net.evvotec.sip.ui.fragments.contactcard.ContactCardFragment
import net.evvotec.sip.data.backend.signInAndSync
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.sync.SyncAdapter
import net.evvotec.sip.sync.SyncManager
import net.evvotec.sip.ui.component.adapters.contactsearch.ContactsSearchAdapter
import net.evvotec.sip.ui.fragments.DialPadFragment
import net.evvotec.sipdata.utils.BasePermissionsManager
import net.evvotec.sipdata.utils.phone.PhoneUtils
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The contact screens the program opens once signed in and synced. */
@RunWith(RobolectricTestRunner::class)
class ContactScreensTest {

    @get:Rule
    val session = BackendSession()

    /** Signs in with the app and runs the contacts sync as Android would; returns the user's contact store. */
    private fun signInAndSync(): IContactRepository {
        // Bob must exist on the backend before sign-in for the sync to bring him in.
        session.backend.addUser("bob", "secret-2", "2002")
        session.signInWithTheApp()
        // The adapter is built and run by hand with a fresh Bundle and SyncResult and no provider
        // client, as a system sync would call it.
        val adapter = SyncAdapter(CallScapeApp.instance, CallScapeApp.getUserSessionManager())
        adapter.onPerformSync(CallScapeApp.appComponent.accountRepository().getAccount()!!, Bundle(), SyncManager.AUTHORITY, null, SyncResult())
        // The repository is reached through the adapter's interactor, which must be a
        // SyncAdapterInteractor for the cast to hold.
        return (adapter.syncAdapterInteractor as SyncAdapterInteractor).contactRepository
    }

    @Test
    fun contactSearchFromTheMainScreenListsTheMatchingContacts() {
        signInAndSync()
        // The main screen opens after the sync, so its search works over the synced contacts.
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()
        main.showContactsSearch()
        // Idling the main looper lets the search fragment's transaction run before it is looked up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val search = main.supportFragmentManager.findFragmentByTag("ContactsSearchFragment")!!.requireView()
        val results = search.findViewById<RecyclerView>(R.id.list_view).adapter as ContactsSearchAdapter

        // Typing "bo" starts the search; the adapter's items fill in asynchronously.
        search.findViewById<EditText>(R.id.search_edit_text).setText("bo")
        idleUntil { results.items.isNotEmpty() }

        // Bob alone is expected, matched by display name.
        assertEquals(listOf("bob"), results.items.map { it.displayName })
    }

    /** The dial pad's add button opens the contact editor with the number; the saved contact reaches the server. */
    @Test
    fun numberAddedFromTheDialPadIsSavedAsAPersonalContactOnTheServer() {
        val main = session.signInToTheMainScreen()
        // The contacts permissions are granted before the dial pad is opened.
        shadowOf(main.application).grantPermissions(*BasePermissionsManager.CONTACTS_PERMISSIONS)
        main.findViewById<View>(R.id.floating_action_btn).tapAsUser()
        // The outer fragment, and the pad inside its child fragment manager, are both found under
        // DialPadFragment.TAG.
        val search = main.supportFragmentManager.findFragmentByTag(DialPadFragment.TAG)!!
        // The inner pad is added later, so its view is awaited before use.
        idleUntil { search.childFragmentManager.findFragmentByTag(DialPadFragment.TAG)?.view != null }
        val pad = search.childFragmentManager.findFragmentByTag(DialPadFragment.TAG) as DialPadFragment
        pad.setPhoneNumber("5550100")
        pad.requireView().findViewById<View>(R.id.add_btn).tapAsUser()

        // The editor is built from the intent the add button made the main screen start.
        val editor = Robolectric.buildActivity(ContactEditActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val form = { editor.supportFragmentManager.findFragmentByTag("PersonalContactEditFragment")?.view }
        // The name is an EditText nested in the display_name view, present only once the personal
        // form is laid out.
        idleUntil { form()?.findViewById<View>(R.id.display_name)?.findViewById<EditText>(R.id.edit_text) != null }
        form()!!.findViewById<View>(R.id.display_name).findViewById<EditText>(R.id.edit_text).setText("Pat Personal")
        editor.menu(R.id.action_save)
        // The editor finishing is taken as the save being done.
        idleUntil { editor.isFinishing }

        // single() fails unless the server holds exactly one personal contact.
        val onServer = session.signIn().api(ContactsStorageApi::class.java).getPrivateContacts(PrivateContactEntity.TYPE_PERSONAL).blockingGet().single()
        assertEquals("Pat Personal", onServer.displayName)
        // Both sides are compared after normalising, so the test does not depend on how the number
        // was formatted when stored.
        assertEquals("5550100", PhoneUtils.normalizeNumber(onServer.phones!!.single().number))
    }

    /** Ann, a personal contact on the server, synced; her card's edit opens the editor, returned once it shows her name. */
    private fun annsEditorFromHerCard(api: ContactsStorageApi): ContactEditActivity {
        api.createPrivateContacts(PrivateContactEntityArray(arrayOf(PrivateContactEntity(id = "p1", contactType = PrivateContactEntity.TYPE_PERSONAL,
            displayName = "Ann Lee", phones = listOf(PrivateContactEntity.Phone("mobile", "+15550100", true)))))).blockingAwait()
        // The sync runs after the contact is created, so the card finds p1 locally.
        session.signInAndSync()
        val card = Robolectric.buildActivity(ContactCardActivity::class.java, ContactCardActivity.createIntent(session.context, ContactUri.build(Contact.Type.PERSONAL, "p1"))).setup().get()
        val name = card.screen<ContactCardFragment>().requireView().findViewById<TextView>(R.id.contact_name)
        // Waiting for the name means the contact has loaded before the edit menu is used.
        idleUntil { name.text.isNotEmpty() }
        card.menu(R.id.action_edit)
        val editor = Robolectric.buildActivity(ContactEditActivity::class.java, shadowOf(card).nextStartedActivity).setup().get()
        // The editor is returned only once its form shows the stored name, so a test's change
        // overwrites loaded data.
        idleUntil { editor.nameField()?.text?.toString() == "Ann Lee" }
        return editor
    }

    /**
     * Null until the personal form's view and its name field exist.
     */
    private fun ContactEditActivity.nameField() = supportFragmentManager.findFragmentByTag("PersonalContactEditFragment")?.view
        ?.findViewById<View>(R.id.display_name)?.findViewById<EditText>(R.id.edit_text)

    /** A personal contact opened from its card is edited and saved to the server as the same contact. */
    @Test
    fun personalContactEditedFromItsCardIsUpdatedOnTheServer() {
        // One signed-in API seeds Ann and later reads the result.
        val api = session.signIn().api(ContactsStorageApi::class.java)
        val editor = annsEditorFromHerCard(api)
        editor.nameField()!!.setText("Ann Smith")
        editor.menu(R.id.action_save)
        idleUntil { editor.isFinishing }

        // Still one contact, with id p1, so the save updated Ann instead of adding another
        // contact.
        val onServer = api.getPrivateContacts(PrivateContactEntity.TYPE_PERSONAL).blockingGet().single()
        assertEquals("p1", onServer.id)
        assertEquals("Ann Smith", onServer.displayName)
        // The number was not edited and must come back unchanged.
        assertEquals("+15550100", PhoneUtils.normalizeNumber(onServer.phones!!.single().number))
    }

    /** The editor's delete, once confirmed, removes the contact from the server. */
    @Test
    fun personalContactDeletedFromTheEditorIsRemovedFromTheServer() {
        val api = session.signIn().api(ContactsStorageApi::class.java)
        val editor = annsEditorFromHerCard(api)
        editor.findViewById<View>(R.id.delete_contact).tapAsUser()
        // Delete asks for confirmation first; its positive button is pressed once the dialog
        // shows.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).tapAsUser()
        idleUntil { editor.isFinishing }

        // The returned array is turned into a list so it can be compared with an empty list.
        assertEquals(emptyList<PrivateContactEntity>(), api.getPrivateContacts(PrivateContactEntity.TYPE_PERSONAL).blockingGet().toList())
    }
}
