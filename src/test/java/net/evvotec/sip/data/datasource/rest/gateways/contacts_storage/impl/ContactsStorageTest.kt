/*
 * Checks how ContactsStorage uploads local contact changes, against a signed-in backend session.
 * The test first puts contacts on the server directly through ContactsStorageApi. It then passes
 * updateContacts four raw contacts in mixed states, compares the returned SyncStat, and reads the
 * server's list back through getContacts. Seeding and storage use the same session, so both see
 * one set of server contacts.
 */
package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import android.app.Application
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsSourceApi
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi
import net.evvotec.sip.data.model.contact.PrivateContactEntity
import net.evvotec.sip.data.model.contact.PrivateContactEntityArray
import net.evvotec.sip.data.model.contact.mapper.PrivateContactsDataMapper
import net.evvotec.sip.data.model.contact.mobile.MimeData
import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.data.model.contact.mobile.State
import net.evvotec.sip.data.model.contact.mobile.SyncStat
import net.evvotec.sip.domain.model.account.AccountInfo
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The phone book's changes go up grouped by operation; a group the server refuses counts nothing, the others go on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactsStorageTest {

    /**
     * The rule signs in before the fields below are built. Kotlin runs property initializers top
     * to bottom, so api and storage must stay after it.
     */
    @get:Rule
    val session = BackendSession().signIn()
    private val api = session.api(ContactsStorageApi::class.java)
    private val storage = ContactsStorage(session.api(ContactsSourceApi::class.java), api, PrivateContactsDataMapper())

    /**
     * Each raw contact carries one name and the same mobile number; only sourceId, state and name
     * vary between calls.
     */
    private fun raw(sourceId: String?, state: State, name: String) = RawContact(-1L, sourceId, PrivateContactEntity.TYPE_MOBILE, state).apply {
        mimeDatas += MimeData(StructuredName.CONTENT_ITEM_TYPE, name)
        mimeDatas += MimeData(Phone.CONTENT_ITEM_TYPE, "5550100", Phone.TYPE_MOBILE)
    }

    @Test
    fun insertsAndDeletesAreCountedWhileARefusedUpdateGroupIsSwallowed() {
        // blockingAwait makes both server contacts exist before updateContacts runs, so m1 can be
        // deleted while m2 stays untouched.
        api.createPrivateContacts(PrivateContactEntityArray(arrayOf(PrivateContactEntity("m1", PrivateContactEntity.TYPE_MOBILE, "Old"),
            PrivateContactEntity("m2", PrivateContactEntity.TYPE_MOBILE, "Kept")))).blockingAwait()

        // One insert (Ann), one update of "gone", which the server does not hold, and two deletes,
        // one of them with no sourceId.
        val stat = storage.updateContacts(AccountInfo("alice", "alice"), listOf(
            raw(null, State.NEED_INSERT, "Ann"),
            raw("gone", State.NEED_UPDATE, "Unknown to the server"),
            raw("m1", State.NEED_DELETE, "Old"),
            raw(null, State.NEED_DELETE, "Never uploaded"),
        )).blockingGet()

        // Inserted 1 is Ann. Updated is 0 because the refused update group counts nothing. Deleted
        // 2 counts both deletes, including the one that never had a sourceId.
        assertEquals(SyncStat(inserted = 1, updated = 0, deleted = 2), stat)
        // Old is gone and Ann follows the seeded Kept, so the server's list comes back in that
        // order.
        assertEquals(listOf("Kept", "Ann"), storage.getContacts().blockingGet().map { contact ->
            contact.mimeDatas.first { it.mimeType == StructuredName.CONTENT_ITEM_TYPE }.value })
    }
}
