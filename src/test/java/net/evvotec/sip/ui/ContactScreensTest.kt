package net.evvotec.sip.ui

import android.content.SyncResult
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import io.reactivex.rxjava3.core.Observable
import java.lang.reflect.Proxy
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.domain.interactors.sync.SyncAdapterInteractor
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi
import net.evvotec.sip.data.model.contact.PrivateContactEntity
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.sync.SyncAdapter
import net.evvotec.sip.sync.SyncManager
import net.evvotec.sip.ui.component.adapters.contactsearch.ContactsSearchAdapter
import net.evvotec.sip.ui.mvp.model.contact.edit.EditedPersonalContact
import net.evvotec.sip.ui.mvp.presenters.contactedit.PersonalContactEditPresenter
import net.evvotec.sip.ui.mvp.views.contactedit.IPersonalContactEditView
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** K6, K8: the contact screens the program opens once signed in and synced. */
@RunWith(RobolectricTestRunner::class)
class ContactScreensTest {

    @get:Rule
    val session = BackendSession()

    /** Signs in with the app and runs the contacts sync as Android would; returns the user's contact store. */
    private fun signInAndSync(): IContactRepository {
        session.backend.addUser("bob", "secret-2", "2002")
        session.signInWithTheApp()
        val adapter = SyncAdapter(CallScapeApp.instance, CallScapeApp.getUserSessionManager())
        adapter.onPerformSync(CallScapeApp.appComponent.accountRepository().getAccount()!!, Bundle(), SyncManager.AUTHORITY, null, SyncResult())
        return (adapter.syncAdapterInteractor as SyncAdapterInteractor).contactRepository
    }

    @Test
    fun contactSearchFromTheMainScreenListsTheMatchingContacts() {
        signInAndSync()
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()
        main.showContactsSearch()
        shadowOf(Looper.getMainLooper()).idle()
        val search = main.supportFragmentManager.findFragmentByTag("ContactsSearchFragment")!!.requireView()
        val results = search.findViewById<RecyclerView>(R.id.list_view).adapter as ContactsSearchAdapter

        search.findViewById<EditText>(R.id.search_edit_text).setText("bo")
        idleUntil { results.items.isNotEmpty() }

        assertEquals(listOf("bob"), results.items.map { it.displayName })
    }

    /** A view that records the commands its presenter sends. */
    private inline fun <reified V> recordingView(calls: MutableList<Pair<String, List<Any?>>>): V =
        Proxy.newProxyInstance(V::class.java.classLoader, arrayOf(V::class.java)) { proxy, method, args ->
            when (method.name) {
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.get(0)
                "toString" -> "view"
                else -> { calls += method.name to (args?.toList() ?: emptyList()); null }
            }
        } as V

    // The editor activity gets no logout helper from the graph (BaseActivity.onStart fails), so its presenter is
    // made here the way its fragment makes it, on the activity's own contact component.
    private lateinit var view: IPersonalContactEditView // Moxy holds attached views weakly

    @Test
    fun newPersonalContactIsSavedToTheStoreAndTheServer() {
        val contacts = signInAndSync()
        val editor = Robolectric.buildActivity(ContactEditActivity::class.java, ContactEditActivity.createPersonalContactIntent(CallScapeApp.instance, "5550100")).create().get()
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        val presenter = PersonalContactEditPresenter(editor.getComponent(), null, "5550100")
        view = recordingView<IPersonalContactEditView>(calls)
        presenter.attachView(view)

        presenter.observeFieldChanges(Observable.just("Pat Personal"), EditedPersonalContact.DataType.DISPLAY_NAME, 0)
        presenter.saveContact()
        idleUntil { calls.any { it.first == "closeEditor" } }

        assertTrue(calls.any { it.first == "closeEditor" })
        val saved = contacts.getPersonalDelegate().observeContacts().blockingFirst().single()
        assertEquals("Pat Personal", saved.displayName)
        val onServer = session.signIn().api(ContactsStorageApi::class.java).getPrivateContacts(PrivateContactEntity.TYPE_PERSONAL).blockingGet().single()
        assertEquals("Pat Personal", onServer.displayName)
    }
}
