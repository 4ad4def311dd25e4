/*
 * Checks ContactFavoritesAndPPNsDataSource over an in-memory ContactAppDatabase. Favorites and
 * primary numbers are written with a SyncStatus and reported as pending until their status becomes
 * synced. Favorites of removed contacts are marked for removal before deletion. Writes are chained
 * with andThen, so they run in order before blockingAwait returns.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import net.evvotec.sip.data.datasource.db.newcontacts.ContactAppDatabase
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADEntity
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Favorites and primary numbers kept locally until the server has them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactFavoritesAndPPNsDataSourceTest {

    private val database = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext<Application>(), ContactAppDatabase::class.java
    ).allowMainThreadQueries().build()
    private val dataSource = ContactFavoritesAndPPNsDataSource(
        database.favoritesDao(), database.ppnsDao(), ContactFavoritesAndPPNsMapper()
    )

    @After
    fun tearDown() = database.close()

    @Test
    fun pendingFavoritesAndNumbersAreReportedUntilMarkedSynced() {
        // Of the three rows, the favorite and the personal number are not synced. The directory
        // number is SYNCED, so the pending numbers list only p1.
        dataSource.insertFavorite("u1", "user", SyncStatus.ADDED_NOT_SYNCED)
            .andThen(dataSource.insertADContactPPN(ContactADEntity.PrimaryPhoneNumber("u1", "+15550100", "user", SyncStatus.SYNCED)))
            .andThen(dataSource.insertPersonalContactPPN(ContactPersonalEntity.PrimaryPhoneNumber("p1", "+15550199", "x", SyncStatus.ADDED_NOT_SYNCED)))
            .blockingAwait()

        assertTrue(dataSource.hasNotSyncedData().blockingGet())
        val pending = dataSource.getNotSyncedFavAndPPNs().blockingGet()
        assertEquals(listOf("u1"), pending.favorites.map { it.contactId })
        // The personal number is reported with the type string "privateContact.personalContact",
        // not the "x" it was inserted with.
        assertEquals(listOf("p1" to "privateContact.personalContact"), pending.ppns.map { it.contactId to it.typePNNs })

        // Directory and personal numbers are read from their own tables by contact type.
        assertEquals("+15550100" to SyncStatus.SYNCED, dataSource.getPPNAndStatus("u1", Contact.Type.ACTIVE_DIRECTORY).blockingGet())
        assertEquals("+15550199", dataSource.getPPNAndStatus("p1", Contact.Type.PERSONAL).blockingGet().first)
        // For a CONF_BRIDGE contact the Single fails with IllegalArgumentException, which the
        // assertion turns into true.
        assertTrue(dataSource.getPPNAndStatus("b1", Contact.Type.CONF_BRIDGE).map { false }
            .onErrorReturn { it is IllegalArgumentException }.blockingGet())

        // The favorite update takes only ids, while the number update names its status. Afterwards
        // nothing is pending, so u1's favorite counts as synced.
        dataSource.updateFavoriteSyncStatusById(listOf("u1"))
            .andThen(dataSource.updatePPNsSyncStatusById(listOf("p1"), Contact.Type.PERSONAL, SyncStatus.SYNCED))
            .blockingAwait()
        assertFalse(dataSource.hasNotSyncedData().blockingGet())
        // The synced favorite is still returned for directory contacts; marking it synced does not
        // delete it.
        assertEquals(listOf("u1"), dataSource.getADContactFavAndPPNs().blockingGet().favorites.map { it.contactId })
    }

    @Test
    fun favoritesOfRemovedContactsAreMarkedForRemovalThenDeleted() {
        dataSource.insertFavorite("h1", "huntGroup", SyncStatus.SYNCED).blockingAwait()
        // Updating the synced "h1" as an ADVANCED_HUNT_GROUP hunt group sets REMOVED_NOT_SYNCED
        // and the type "advancedHuntGroup", which makes it pending again.
        dataSource.updateFavoriteByContactIds(listOf("h1"), Contact.Type.HUNT_GROUP, Contact.Group.ADVANCED_HUNT_GROUP).blockingAwait()

        assertEquals(SyncStatus.REMOVED_NOT_SYNCED, dataSource.getFavoriteStatus("h1").blockingGet())
        assertEquals(listOf("advancedHuntGroup"), dataSource.getNotSyncedFavAndPPNs().blockingGet().favorites.map { it.favoriteType })

        // Deleting h1 removes the last pending row.
        dataSource.deleteFavorites(arrayListOf("h1")).blockingAwait()
        assertFalse(dataSource.hasNotSyncedData().blockingGet())
    }
}
