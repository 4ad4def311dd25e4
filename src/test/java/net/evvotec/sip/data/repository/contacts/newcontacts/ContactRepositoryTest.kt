/*
 * Wires a ContactRepository from the real source delegates, one contact database, a content
 * provider that serves one phone-book contact, and a backend session signed in as alice. The tests
 * then check lookups, the combined contact stream, the contacts cache, the current user,
 * favorites, primary phone numbers and one sync adapter run. Tests that need directory contacts
 * first add a user to the backend and run a directory sync, since their lookups expect the synced
 * entries. One favorites data source is shared by the repository and the assertions, so statuses
 * written by repository calls can be read back directly, while server-side effects are read from
 * session.account().
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.function.BiPredicate
import io.reactivex.rxjava3.internal.operators.observable.ObservableDoOnLifecycle
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADDataSource
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADMapper
import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeDataSource
import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeMapper
import net.evvotec.sip.data.datasource.db.newcontacts.mobile.AndroidPhoneBookFavoritesAndPPNsStorage
import net.evvotec.sip.data.datasource.db.newcontacts.mobile.AndroidPhoneBookStorage
import net.evvotec.sip.data.datasource.db.newcontacts.mobile.ContactMobileMapper
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalDataSource
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalMapper
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesAndPPNsDataSource
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesAndPPNsMapper
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.SyncStatus
import net.evvotec.sip.data.datasource.rest.apis.api.FavoritesApi
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.FavoritesPPNsWrapper
import net.evvotec.sip.data.datasource.storages.GlobalStorage
import net.evvotec.sip.domain.model.account.AccountInfo
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.domain.usecase.IsConferenceJidUseCase
import net.evvotec.sip.domain.usecase.IsSmsJidUseCase
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The contact store over its four sources (directory, phone book, personal contacts,
 * conference bridges), the signed-in user, and favorites/PPNs sent to the favorites service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactRepositoryTest {

    /** The device phone book: one contact with one number. */
    class PhoneBookProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Serves one phone row only for a query on the Data table whose first selection argument
         * is the phone item type; every other query gets an empty cursor with the requested
         * columns. The row's eight values are placed by position, so they must line up with the
         * projection the phone-book storage asks for. Its id 7 is the contact id that later shows
         * up in the combined stream.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection ?: emptyArray())
            if (uri == ContactsContract.Data.CONTENT_URI && args?.firstOrNull() == ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE) {
                cursor.addRow(arrayOf<Any?>(7L, "Pat Mobile", null, 0, "555-0177", "+15550177", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null))
            }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @get:Rule
    val session = BackendSession().signIn()
    /**
     * JUnit creates a new test instance per test, so every test gets its own database, which
     * tearDown closes.
     */
    private val parts = ContactStoreParts(session)
    /**
     * Reports the network as available. Reading networkStatus throws, so any code path that reads
     * it fails the test, and observeNetworkChanges never emits.
     */
    private val network = object : INetworkRepository {
        override val networkStatus get() = throw UnsupportedOperationException()
        override fun isNetworkAvailable() = true
        override fun observeNetworkChanges(networkStatusPredicate: BiPredicate<*, *>) =
            Observable.never<Any>().doOnLifecycle({}, {}) as ObservableDoOnLifecycle<*>
    }
    /**
     * The same instance goes to both the directory delegate and the favorites delegate, and the
     * favorite tests also query it directly.
     */
    private val favoritesSource = ContactFavoritesAndPPNsDataSource(parts.database.favoritesDao(), parts.database.ppnsDao(), ContactFavoritesAndPPNsMapper())
    private val globalStorage = GlobalStorage(session.context)
    /**
     * Kept as a field so the current-user test can compare its cached user and jid with the
     * repository's answers.
     */
    private val currentUser = CurrentUserRepoDelegate(parts.database, parts.gateway, globalStorage)
    private val repository: ContactRepository
    private val account = AccountInfo("alice", "alice")

    init {
        // The provider must be registered under the contacts authority before any repository call
        // queries the phone book through the context's resolver.
        Robolectric.buildContentProvider(PhoneBookProvider::class.java).create(ContactsContract.AUTHORITY)
        val resolver = session.context.contentResolver
        // One mobile mapper serves both the phone-book delegate and the favorites delegate.
        val mobileMapper = ContactMobileMapper(parts.parser)
        repository = ContactRepository(
            parts.database,
            ContactMobileRepoDelegate(AndroidPhoneBookStorage(session.context), mobileMapper, parts.parser),
            ContactPersonalRepoDelegate(ContactPersonalDataSource(parts.database.personalDao()), ContactPersonalMapper(parts.parser), { parts.gateway }, parts.parser),
            ContactADRepoDelegate(ContactADDataSource(parts.database.adDao()), parts.gateway, favoritesSource, ContactADMapper(parts.parser), parts.parser),
            ContactConfBridgeRepoDelegate(ContactConfBridgeDataSource(parts.database.confBridgeDao()), ContactConfBridgeMapper(parts.parser), { parts.gateway }, parts.parser),
            currentUser,
            FavoritesAndPPNsRepoDelegate(
                favoritesSource,
                AndroidPhoneBookFavoritesAndPPNsStorage(resolver),
                ContactFavoritesAndPPNsMapper(),
                FavoritesPPNsWrapper(session.api(FavoritesApi::class.java)),
                mobileMapper
            ),
            globalStorage,
            CurrentUserJidProvider(network),
            UserProfileDataProvider(network)
        )
    }

    @After
    fun tearDown() {
        parts.database.close()
    }

    @Test
    fun phoneLookupFallsBackFromTheDirectoryToThePhoneBook() {
        session.backend.addUser("bob", "secret-2", "2002")
        // Bob has extension 2002 on the backend. The directory sync must finish before the lookups
        // so that his entry is stored.
        repository.getActiveDirectoryDelegate().syncAllContacts(false).blockingAwait()

        assertEquals("bob", repository.getContactByPhone(PhoneSearchParams.ByNumberOrExtension("2002", parts.parser)).blockingGet().id)
        // 555-0177 is in no directory entry, so the answer comes from the phone-book row served by
        // PhoneBookProvider.
        val mobile = repository.getContactByPhone(PhoneSearchParams.ByNumberOrExtension("555-0177", parts.parser)).blockingGet()
        assertTrue(mobile is MobileContact)
        assertEquals("Pat Mobile", mobile.displayName)
        // The same phone book contact is found through its uri.
        assertEquals("Pat Mobile", repository.getContactByUri(mobile.uri).blockingGet().displayName)

        // A hit is turned into an AssertionError value and an error into its Throwable, so
        // blockingGet returns whatever happened instead of throwing. A miss must be a
        // NoSuchElementException whose message names searchParams.
        val miss = repository.getContactByPhone(PhoneSearchParams.ByNumberOrExtension("2999", parts.parser))
            .map<Throwable> { AssertionError("found") }.onErrorReturn { it }.blockingGet()
        assertTrue(miss is NoSuchElementException)
        assertTrue(miss.message!!.contains("searchParams"))
    }

    @Test
    fun allSourcesAreObservedTogether() {
        session.backend.addUser("bob", "secret-2", "2002")
        repository.getActiveDirectoryDelegate().syncAllContacts(false).blockingAwait()

        // A pass-through filter keeps every contact. The expected ids are alice, bob and the
        // phone-book row 7.
        val everyone = repository.observeContacts(object : net.evvotec.sip.domain.model.contact.newcontact.filters.IContactsFilter {
            override fun filter(contacts: Collection<Contact>) = contacts.toList()
        }).blockingFirst()

        assertEquals(setOf("alice", "bob", "7"), everyone.map { it.id }.toSet())
    }

    @Test
    fun contactsCacheFindsAContactByTheIdentityItWasAskedFor() {
        session.backend.addUser("bob", "secret-2", "2002")
        repository.getActiveDirectoryDelegate().syncAllContacts(false).blockingAwait()
        // Both jid checks answer false, so bob is treated as an ordinary identity rather than an
        // SMS or conference jid.
        val cache = ContactsCache(repository, object : IsSmsJidUseCase {
            override fun isSmsJid(jid: String) = false
        }, object : IsConferenceJidUseCase {
            override fun isConferenceJid(jid: String) = false
        })

        // The identity must be added before refreshCache, which runs on the io scheduler and is
        // awaited. The contact is then found under the same string it was added with.
        cache.addIdentities(listOf("bob"))
        cache.refreshCache().subscribeOn(Schedulers.io()).blockingAwait()

        assertEquals("bob", cache.getContactByNumber("bob")?.id)
    }

    @Test
    fun currentUserIsRequestedByIdentityAndKeptWithItsJid() {
        // Requesting the current user fills three places: the delegate's cached user, the
        // delegate's jid, and the jid kept in GlobalStorage. All three are checked below against
        // the one returned user.
        val me = repository.requestCurrentUser().blockingGet()

        assertEquals("alice", me.id)
        assertEquals(me, currentUser.currentUser)
        assertEquals(me.jid, repository.getOrRequestCurrentUserJid().blockingGet())
        assertEquals(me.jid, currentUser.getCurrentUserJid())
        assertEquals(me.jid, globalStorage.getUserJid())
    }

    @Test
    fun favoriteOfADirectoryContactReachesTheFavoritesServiceAndIsMarkedSynced() {
        session.backend.addUser("bob", "secret-2", "2002")
        repository.getActiveDirectoryDelegate().syncAllContacts(false).blockingAwait()
        val bob = repository.getContactById("bob@chat.local").blockingGet() as ActiveDirectoryContact

        repository.updateFavorite(bob.uri, true, account).blockingAwait()
        assertEquals(setOf("bob"), session.account().favorites.keys)
        assertEquals(SyncStatus.SYNCED, favoritesSource.getFavoriteStatus("bob").blockingGet())

        repository.updateFavorite(bob.uri, false, account).blockingAwait()
        assertTrue(session.account().favorites.isEmpty())
        // Any value maps to false and an error maps to true, so the assertion holds only when no
        // status is stored for bob any more.
        assertTrue(favoritesSource.getFavoriteStatus("bob").map { false }.onErrorReturn { true }.blockingGet())
    }

    @Test
    fun primaryNumberMustBeOneOfTheContactsNumbersAndIsSent() {
        session.backend.addUser("bob", "secret-2", "2002")
        repository.getActiveDirectoryDelegate().syncAllContacts(false).blockingAwait()
        val bob = repository.getContactById("bob@chat.local").blockingGet()

        // 2999 is not one of bob's numbers, so the call must fail and nothing may reach the
        // server.
        val wrong = runCatching { repository.updatePPN(bob.uri, "2999", account).blockingAwait() }.exceptionOrNull()
        assertTrue(wrong != null)
        assertTrue(session.account().primaryPhoneNumbers.isEmpty())

        repository.updatePPN(bob.uri, bob.phoneNumbers.first(), account).blockingAwait()
        // The server keeps each primary number as a JSON object under the contact id, with the
        // number in phoneNumber.
        assertEquals(bob.phoneNumbers.first(), session.account().primaryPhoneNumbers["bob"]!!.get("phoneNumber").asString)
    }

    @Test
    fun favoritesSyncWritesTheServersStateAndSendsPendingChangesFirst() {
        // A favorite that exists only on the server is written locally by the sync with status
        // SYNCED.
        session.account().favorites["carol"] = com.google.gson.JsonParser.parseString("""{"id":"carol","type":"user"}""").asJsonObject
        repository.getFavoritesDelegate().syncFavoritesAndPPNs(account, true).blockingAwait()
        assertEquals(SyncStatus.SYNCED, favoritesSource.getFavoriteStatus("carol").blockingGet())

        // A favorite added while offline is pending; the next sync sends it before storing the answer.
        favoritesSource.insertFavorite("dave", "user", SyncStatus.ADDED_NOT_SYNCED).blockingAwait()
        // After this sync the server holds both carol and dave, and dave's local row has moved
        // from ADDED_NOT_SYNCED to SYNCED.
        repository.getFavoritesDelegate().syncFavoritesAndPPNs(account, false).blockingAwait()
        assertEquals(setOf("carol", "dave"), session.account().favorites.keys)
        assertEquals(SyncStatus.SYNCED, favoritesSource.getFavoriteStatus("dave").blockingGet())
    }

    @Test
    fun syncAdapterRunSyncsTheDirectoryAndFavoritesAndTimesTheSync() {
        session.backend.addUser("bob", "secret-2", "2002")
        session.account().favorites["bob"] = com.google.gson.JsonParser.parseString("""{"id":"bob","type":"user"}""").asJsonObject
        // The analytics fake records each trace start by name and each stop by id and success.
        // startTrace always returns 1, so the matching stop carries id 1.
        val traces = mutableListOf<String>()
        val analytics = object : com.daldevo.uanalytics.IAnalytics {
            override fun configure(configuration: com.daldevo.uanalytics.user.Configuration) = Unit
            override fun startTrace(trace: com.daldevo.uanalytics.performance.Trace): Int { traces += "start ${trace.name}"; return 1 }
            override fun setUserFeatures(userFeatureSet: List<*>) = Unit
            override fun stopTrace(id: Int, params: com.daldevo.uanalytics.Params, success: Boolean) { traces += "stop $id $success" }
            override fun logEvent(event: com.daldevo.uanalytics.event.Event, analyticsType: com.daldevo.uanalytics.AnalyticsType?) = Unit
            override fun reset(analyticsType: com.daldevo.uanalytics.AnalyticsType?) = Unit
            override fun isEnabled() = true
        }
        val accountInfo = object : net.evvotec.sip.domain.repository.auth.IAccountInfoRepository {
            override fun getUsername() = "alice"
            override fun getAccountInfo() = account
        }
        // Two dependencies are proxies that throw on any call, so performSync(true) must finish
        // without touching them. The rest are the real storage, a fixed alice account and the
        // repository.
        val interactor = net.evvotec.sip.domain.interactors.sync.SyncAdapterInteractor(
            globalStorage, unused(), accountInfo, repository,
            net.evvotec.sip.domain.interactors.sync.SyncAnalyticsHelper(analytics), unused()
        )

        // One run must store bob from the directory, mark his favorite SYNCED, and record exactly
        // one contacts_sync trace that stops with success.
        interactor.performSync(true).blockingAwait()

        assertTrue(repository.getActiveDirectoryDelegate().observeAll().blockingFirst().any { it.id == "bob" })
        assertEquals(SyncStatus.SYNCED, favoritesSource.getFavoriteStatus("bob").blockingGet())
        assertEquals(listOf("start contacts_sync", "stop 1 true"), traces)
    }

    /**
     * The reified T lets the proxy implement T's class. Proxy accepts only interfaces, so T must
     * be one, and every method call throws UnsupportedOperationException naming the method.
     */
    private inline fun <reified T> unused(): T = java.lang.reflect.Proxy.newProxyInstance(
        T::class.java.classLoader, arrayOf(T::class.java)
    ) { _, method, _ -> throw UnsupportedOperationException(method.name) } as T
}
