/*
 * Checks that the personal-contacts delegate keeps its local store and the server's private
 * contacts in step. Saves and edits are stored and sent, a contact added on the server arrives on
 * sync, and deletes remove the contact from both sides. serverContacts reads the server directly,
 * so each step compares the local view with what the server holds. The delegate gets its gateway
 * through a lambda over the test's parts.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import android.app.Application
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalDataSource
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalMapper
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi
import net.evvotec.sip.data.model.contact.PrivateContactEntity
import net.evvotec.sip.data.model.contact.PrivateContactEntityArray
import net.evvotec.sip.data.model.contact.mobile.SyncStat
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Personal contacts kept in the contact store and synced with the server's private contacts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PersonalContactSyncTest {

    @get:Rule
    val session = BackendSession().signIn()
    private val parts = ContactStoreParts(session)
    private val api = session.api(ContactsStorageApi::class.java)
    private val delegate = ContactPersonalRepoDelegate(
        ContactPersonalDataSource(parts.database.personalDao()),
        ContactPersonalMapper(parts.parser),
        { parts.gateway },
        parts.parser
    )

    @After
    fun tearDown() {
        parts.database.close()
    }

    /**
     * Reads only the personal-type private contacts, blocking, straight from the server API.
     */
    private fun serverContacts() = api.getPrivateContacts(PrivateContactEntity.TYPE_PERSONAL).blockingGet().toList()

    @Test
    fun savedContactIsStoredPushedFoundEditedAndRemoved() {
        val ann = PersonalContact("p1", "Ann Lee", "Ann", "Lee", arrayOf(PersonalContact.Phone("+1 555 0100")), arrayOf("ann@example.org"))
        // saveContact answers 1 here for a new contact and again for an edit.
        assertEquals(1, delegate.saveContact(ann).blockingGet())

        val onServer = serverContacts().single()
        assertEquals("Ann Lee", onServer.displayName)
        assertEquals(listOf("+1 555 0100"), onServer.phones!!.map { it.number })
        // The search uses 5550100, with no country code or spaces, and still finds the contact
        // saved as +1 555 0100.
        assertEquals("p1", delegate.getContactByPhone(PhoneSearchParams.ByNumberOrExtension("5550100", parts.parser)).blockingGet().id)

        // An edit is stored and sent as an update.
        assertEquals(1, delegate.saveContact(ann.copy(displayName = "Ann Smith")).blockingGet())
        assertEquals(listOf("Ann Smith"), serverContacts().map { it.displayName })

        // A contact added on another device arrives with the next sync.
        api.createPrivateContacts(PrivateContactEntityArray(arrayOf(PrivateContactEntity(id = "p2",
            contactType = PrivateContactEntity.TYPE_PERSONAL, displayName = "Bob",
            phones = listOf(PrivateContactEntity.Phone("work", "5550123", true)))))).blockingAwait()
        // With p2 added on the server and Ann Smith already pushed, the sync reports SyncStat(0,
        // 0, 2), and the local list then holds both contacts.
        assertEquals(SyncStat(0, 0, 2), delegate.syncAllContacts().blockingGet())
        assertEquals(listOf("Ann Smith", "Bob"), delegate.observeContacts().blockingFirst().map { it.displayName }.sorted())

        // Deleting p1 must remove it from the server, leaving only p2, and from the observed local
        // list.
        delegate.deleteContact("p1").blockingAwait()
        assertEquals(listOf("p2"), serverContacts().map { it.id })
        assertEquals(listOf("Bob"), delegate.observeContacts().blockingFirst().map { it.displayName })
    }

    @Test
    fun storedContactsAreMappedThroughTheBoundMapper() {
        delegate.saveContact(PersonalContact("p3", "Dee", phones = arrayOf(PersonalContact.Phone("5550142")))).blockingGet()
        // Raw rows are read from the DAO so that the list mapper can be checked on its own.
        val rows = parts.database.personalDao().observeContacts().blockingFirst()

        assertEquals(listOf("Dee"), ContactPersonalListMapper(ContactPersonalMapper(parts.parser)).invoke(rows).map { it.displayName })
    }

    @Test
    fun contactRemovedOfflineIsHiddenAtOnce() {
        delegate.saveContact(PersonalContact("p9", "Cid", phones = arrayOf(PersonalContact.Phone("5550199")))).blockingGet()
        // The backend is stopped before the delete, so deleteContact has to complete without the
        // server.
        session.backend.stop()
        delegate.deleteContact("p9").blockingAwait()
        // Hidden at once, though the server has not taken the removal yet.
        assertEquals(emptyList<PersonalContact>(), delegate.observeContacts().blockingFirst())
    }
}
