/*
 * Exercises ContactADDataSource over an in-memory ContactAppDatabase that allows main-thread
 * queries, so every Rx result is read with blocking calls on the test thread. Contacts are saved
 * as Response wrappers, then updatePhoneNumbers runs the PhoneParser over them so number lookups
 * can match parsed forms. The tests cover lookups by jid, number and identity, and how
 * replaceContacts and updateContact change the stored rows. The database is closed after each
 * test.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.ad

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.data.datasource.db.newcontacts.ContactAppDatabase
import net.evvotec.sip.domain.model.contact.PhoneParser
import net.evvotec.sip.domain.repository.configuration.ICountryCodeRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The company directory part of the contact store (stored rows, lookups by jid and number). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactADDataSourceTest {

    /**
     * Every call to the country code repository answers "1", so each parse in these tests uses
     * that code.
     */
    private val parser = PhoneParser(object : ICountryCodeRepository {
        override fun getDefaultCountryCode() = "1"
        override fun setCountryCode(code: String) = Unit
        override fun getCountryCode() = "1"
        override fun observeCountryCode(): Observable<String> = Observable.just("1")
    })
    private val database = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext<Application>(), ContactAppDatabase::class.java
    ).allowMainThreadQueries().build()
    private val dataSource = ContactADDataSource(database.adDao())

    @After
    fun tearDown() = database.close()

    private fun contact(id: String, name: String, desk: String?, mobile: String? = null) =
        ContactADEntity.Response(
            ContactADEntity(
                id = id, jid = "$id@example.test", displayName = name, phoneNumber = desk,
                phones = listOf(ContactADEntity.Phone(desk, mobile, "work"))
            )
        )

    @Test
    fun storedContactsAreFoundByJidAndByAnyOfTheirNumbers() {
        dataSource.saveContacts(listOf(contact("u1", "Ann", "(555) 010-2000", "555 010 9999"), contact("u2", "Bob", "2001")))
            .andThen(dataSource.updatePhoneNumbers(parser)).blockingAwait()

        assertEquals("Ann", dataSource.getContactByJid("u1@example.test") { it.contact!!.displayName }.blockingGet())
        // Ann's mobile "555 010 9999" is found by passing "5550109999" through the same parser, so
        // the lookup uses the form that updatePhoneNumbers stored.
        assertEquals("u1", dataSource.getContactByNormalizedNumber(parser.parseNumber("5550109999"), false) { it.contact!!.id }.blockingGet())
        assertEquals("u2", dataSource.getContactByNormalizedNumber("2001", false) { it.contact!!.id }.blockingGet())
        // Without the country code only the fuzzy lookup matches.
        assertEquals("u1", dataSource.getContactByNormalizedNumber("5550102000", true) { it.contact!!.id }.blockingGet())
        // The exact lookup of "5550102000" finds no row. Its Single fails with Room's
        // EmptyResultSetException, which map and onErrorReturn turn into true.
        assertTrue(dataSource.getContactByNormalizedNumber("5550102000", false) { it }.map { false }
            .onErrorReturn { it is androidx.room.rxjava3.EmptyResultSetException }.blockingGet())
        // The order of getContactByJids results is not checked; the names are sorted before they
        // are compared.
        assertEquals(listOf("Ann", "Bob"), dataSource.getContactByJids(listOf("u2@example.test", "u1@example.test")) { it.contact?.displayName }
            .blockingGet().sortedBy { it })
        assertEquals(listOf("555 010 9999"), dataSource.getContactByIdentity("u1") { it.contact!!.phones.mapNotNull { p -> p.mobileNumber } }.blockingGet())
    }

    @Test
    fun replacingTheDirectoryDropsContactsTheServerNoLongerHas() {
        assertFalse(dataSource.areContactsExist().blockingGet())
        dataSource.saveContacts(listOf(contact("u1", "Ann", "100"), contact("u2", "Bob", "200"))).blockingAwait()
        // The replacement list holds only u2, so u1 is removed and u2 is renamed "Bobby".
        dataSource.replaceContacts(listOf(contact("u2", "Bobby", "200"))).blockingAwait()

        assertEquals(listOf("Bobby"), dataSource.observeContactsDistinct { rows -> rows.map { it.contact?.displayName } }.blockingFirst())
        dataSource.updateContact("Robert", "u2@example.test").blockingAwait()
        // u1 was dropped by the replace, so asking for both identities returns only u2.
        assertEquals(listOf("u2"), dataSource.getContactByIdentities(linkedSetOf("u1", "u2")) { it.contact!!.id }.blockingGet())
        assertEquals("Robert", dataSource.getContactByIdentity("u2") { it.contact!!.displayName }.blockingGet())
    }
}
