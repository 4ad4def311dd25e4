/*
 * Checks ContactConfBridgeRepoDelegate, which keeps conference-bridge contacts in the local
 * contact database and mirrors them to the server's private contacts of the conference-bridge
 * type. Saving writes the bridge locally and pushes it to the server. Syncing pulls in bridges
 * added elsewhere and drops the ones the server refused, and deleting removes a bridge from both
 * sides. The delegate and the API share the signed-in session, and the database from
 * ContactStoreParts is closed after each test.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import android.app.Application
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeDataSource
import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeMapper
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi
import net.evvotec.sip.data.model.contact.PrivateContactEntity
import net.evvotec.sip.data.model.contact.PrivateContactEntityArray
import net.evvotec.sip.data.model.contact.mobile.SyncStat
import net.evvotec.sip.domain.model.contact.ContactNotFoundException
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact
import net.evvotec.sip.domain.model.contact.newcontact.ContactUri
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Conference bridges kept in the contact store and synced with the server's private contacts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConferenceBridgeSyncTest {

    @get:Rule
    val session = BackendSession().signIn()
    private val parts = ContactStoreParts(session)
    private val api = session.api(ContactsStorageApi::class.java)
    /**
     * The gateway is passed as a lambda, so it is read from parts each time the delegate calls it
     * rather than once at construction.
     */
    private val delegate = ContactConfBridgeRepoDelegate(
        ContactConfBridgeDataSource(parts.database.confBridgeDao()),
        ContactConfBridgeMapper(parts.parser),
        { parts.gateway },
        parts.parser
    )

    @After
    fun tearDown() {
        parts.database.close()
    }

    /**
     * Reads the server's conference-bridge private contacts directly, bypassing the delegate.
     */
    private fun serverBridges() = api.getPrivateContacts(PrivateContactEntity.TYPE_CONF_BRIDGE).blockingGet().toList()

    /**
     * The conference code goes into login, and the server shows it as conferenceCode, as the first
     * test checks.
     */
    private fun bridge(id: String, name: String, number: String, code: String) =
        ConferenceBridgeContact(displayName = name, uri = ContactUri.createUri(id), id = id, primaryNumber = number, login = code)

    @Test
    fun savedBridgeIsStoredPushedFoundAndRemoved() {
        // saveContact returns 1 when the server accepts the bridge and 0 when the server refuses
        // it, as the last test shows.
        assertEquals(1, delegate.saveContact(bridge("b1", "Weekly", "+1 555 0100", "4242")).blockingGet())

        val onServer = serverBridges().single()
        assertEquals("b1", onServer.id)
        assertEquals("4242", onServer.conferenceCode)
        assertEquals("Weekly", delegate.observeContacts().blockingFirst().single().displayName)
        // Found by the number as dialled without the country code.
        assertEquals("b1", delegate.getContactByPhone(PhoneSearchParams.ByNumberOrExtension("5550100", parts.parser)).blockingGet().id)

        // A bridge added on another device arrives with the next sync.
        api.createPrivateContacts(PrivateContactEntityArray(arrayOf(
            PrivateContactEntity(id = "b2", contactType = PrivateContactEntity.TYPE_CONF_BRIDGE, displayName = "Daily",
                phones = listOf(PrivateContactEntity.Phone("work", "+15550199", true)), conferenceCode = "77")
        ))).blockingAwait()
        assertEquals(SyncStat(0, 0, 2), delegate.syncAllContacts().blockingGet())
        assertEquals(setOf("Weekly", "Daily"), delegate.observeContacts().blockingFirst().map { it.displayName }.toSet())

        delegate.deleteContact("b1").blockingAwait()
        assertEquals(listOf("b2"), serverBridges().map { it.id })
        // getById fails with ContactNotFoundException for a deleted id; map and onErrorReturn turn
        // that failure into true and any success into false.
        assertTrue(delegate.getById("b1").map { false }.onErrorReturn { it is ContactNotFoundException }.blockingGet())
    }

    @Test
    fun storedBridgeRowsAreMappedThroughTheBoundMapper() {
        delegate.saveContact(bridge("b1", "Weekly", "+1 555 0100", "4242")).blockingGet()
        val rows = parts.database.confBridgeDao().observeContacts().blockingFirst()

        // Applies the delegate's mapper to the raw rows through
        // ContactConfBridgeRepoDelegateGetAll2, whose result is untyped, hence the casts.
        val mapped = ContactConfBridgeRepoDelegateGetAll2(delegate.mapper).invoke(rows) as List<*>
        assertEquals(listOf("Weekly"), mapped.map { (it as ConferenceBridgeContact).displayName })
    }

    @Test
    fun bridgeTheServerRefusesIsDroppedAtTheNextSync() {
        assertEquals(1, delegate.saveContact(bridge("x", "Old", "5550123", "1")).blockingGet())
        // Removed on another device: the server refuses the next change of it.
        api.deletePrivateContacts(PrivateContactEntityArray(arrayOf(PrivateContactEntity(id = "x")))).blockingAwait()
        // The refused save returns 0 and keeps the old local row, so the local count stays at 1
        // until the next sync.
        assertEquals(0, delegate.saveContact(bridge("x", "New", "5550123", "1")).blockingGet())
        assertEquals(1, delegate.observeContacts().blockingFirst().size)

        // The sync removes the local bridge that the server no longer has, leaving both sides
        // empty.
        delegate.syncAllContacts().blockingGet()
        assertEquals(emptyList<ConferenceBridgeContact>(), delegate.observeContacts().blockingFirst())
        assertEquals(emptyList<PrivateContactEntity>(), serverBridges())
    }
}
