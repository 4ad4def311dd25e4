/*
 * Runs the directory delegate against the signed-in session's address book, a fresh contact
 * database, and a favorites source that the tests write directly. Each test adds or removes users
 * on the backend, then syncs or requests contacts. It then checks what the delegate finds by
 * phone, jid or identity and what happens to the stored favorites.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import android.app.Application
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADDataSource
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADMapper
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesAndPPNsDataSource
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesAndPPNsMapper
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.SyncStatus
import net.evvotec.sip.domain.model.contact.ContactNotFoundException
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The company directory part of the contact store, filled from the address book. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DirectoryContactsTest {

    @get:Rule
    val session = BackendSession().signIn()
    private val parts = ContactStoreParts(session)
    /**
     * Written by the tests directly, so favorites can exist before the contacts they name are
     * fetched or after they are removed.
     */
    private val favorites = ContactFavoritesAndPPNsDataSource(parts.database.favoritesDao(), parts.database.ppnsDao(), ContactFavoritesAndPPNsMapper())
    private val delegate = ContactADRepoDelegate(
        ContactADDataSource(parts.database.adDao()), parts.gateway, favorites, ContactADMapper(parts.parser), parts.parser
    )

    @After
    fun tearDown() {
        parts.database.close()
    }

    @Test
    fun directorySyncStoresTheAddressBookForLookupsByPhoneAndJid() {
        session.backend.addUser("bob", "secret-2", "2002")
        // The database starts empty, so this call fills it from the address book: alice, the
        // signed-in user, and bob with extension 2002.
        delegate.syncAllContactsIfNotExist().blockingAwait()

        assertEquals("bob", delegate.getContactByPhone(PhoneSearchParams.ByNumberOrExtension("2002", parts.parser)).blockingGet().id)
        assertEquals("alice", delegate.getContactByJid("alice@chat.local").blockingGet().displayName)
        assertEquals(setOf("alice", "bob"), delegate.observeAll().blockingFirst().map { it.id }.toSet())
        // An unknown extension must fail with ContactNotFoundException; any value or other error
        // makes the assertion false.
        assertTrue(delegate.getContactByPhone(PhoneSearchParams.ByNumberOrExtension("2999", parts.parser)).map { false }
            .onErrorReturn { it is ContactNotFoundException }.blockingGet())
    }

    @Test
    fun unknownIdentityIsFetchedFromTheServerAndStored() {
        session.backend.addUser("carol", "secret-3", "2003")
        // The favorite row is stored before carol is known locally. The fetched contact must still
        // come back marked as a favorite.
        favorites.insertFavorite("carol", "user", SyncStatus.SYNCED).blockingAwait()

        assertTrue(delegate.requestContact("carol").blockingGet().isFavorite)
        assertEquals("carol", delegate.getContactByJid("carol@chat.local").blockingGet().id)
        // The result is keyed by jid. An identity the server does not know is left out instead of
        // failing the whole request.
        assertEquals(mapOf("carol@chat.local" to "carol"), delegate.requestContacts(setOf("carol", "nobody")).blockingGet().mapValues { it.value.id })
    }

    @Test
    fun fullSyncMarksFavoritesOfContactsGoneFromTheDirectoryForRemoval() {
        session.backend.addUser("dave", "secret-4", "2004")
        // Dave must be stored and favorited first. After he leaves the backend, the full sync
        // marks his favorite REMOVED_NOT_SYNCED, and he can no longer be found by jid.
        delegate.syncAllContacts(false).blockingAwait()
        favorites.insertFavorite("dave", "user", SyncStatus.SYNCED).blockingAwait()

        session.backend.removeUser("dave")
        delegate.syncAllContacts(true).blockingAwait()

        assertEquals(SyncStatus.REMOVED_NOT_SYNCED, favorites.getFavoriteStatus("dave").blockingGet())
        assertTrue(delegate.getContactByJid("dave@chat.local").map { false }.onErrorReturn { true }.blockingGet())
    }
}
