/*
 * Drives E911PortalPresenter against hand-made fakes and checks which screen states it shows,
 * using the ordered event names its view records. open builds the presenter with a fake
 * interactor, whose form fields come from the given rx.Single, and a fake network repository that
 * is online or offline. It attaches the recording view and idles the main looper so the
 * presenter's work finishes before the assertions. The three cases are online with fields,
 * offline, and a failing fields request retried through makeRequest.
 */
package net.evvotec.sip.ui.mvp.presenters

import android.app.Application
import android.net.Uri
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.operators.observable.ObservableDoOnLifecycle
import java.util.function.BiPredicate
import net.evvotec.sip.domain.interactors.e911.IE911PortalInteractor
import net.evvotec.sip.domain.model.device.NetworkStatus
import net.evvotec.sip.domain.model.e911.EmergencyPortalFeatureState
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.ui.mvp.model.e911.E911FormRequestData
import net.evvotec.sip.ui.mvp.views.E911PortalView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import rx.Single

/** The E911 portal screen asks for the portal address and form, or says why it can't. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class E911PortalPresenterTest {

    /**
     * Each view callback appends one name here, so the assertions compare the exact order of the
     * states shown.
     */
    private val events = mutableListOf<String>()
    private var loaded: E911FormRequestData? = null

    private val view = object : E911PortalView {
        override fun showProgress() { events += "progress" }
        override fun showContent() { events += "content" }
        override fun showConnectionFailedError() { events += "connectionFailed" }
        override fun showSomethingWentWrongError() { events += "wentWrong" }
        override fun loadContent(data: E911FormRequestData) { loaded = data; events += "load" }
        override fun success() { events += "success" }
    }

    /**
     * The network fake reports the same online flag for status and availability. Its change stream
     * never emits, so the presenter sees no network change during a test.
     */
    private fun network(online: Boolean) = object : INetworkRepository {
        override val networkStatus = NetworkStatus(
            if (online) NetworkStatus.Type.WiFi(1) else NetworkStatus.Type.Offline,
            online, online, emptySet(), emptySet(), "", null, null, null, null, emptySet()
        )
        override fun isNetworkAvailable() = online
        override fun observeNetworkChanges(networkStatusPredicate: BiPredicate<*, *>) =
            ObservableDoOnLifecycle(Observable.never<Any>(), Functions.emptyConsumer(), Functions.EMPTY_ACTION)
    }

    /**
     * The feature state and portal address are fixed. Only the form fields Single varies, and each
     * test uses it to choose success or failure.
     */
    private fun interactor(fields: Single<Map<String, String>>) = object : IE911PortalInteractor {
        override fun observeEmergencyPortalFeatureState() =
            rx.Observable.just(EmergencyPortalFeatureState(true, true, true, "https://portal.test/ui/"))
        override fun getPortalUri(): Single<Uri> = Single.just(Uri.parse("https://portal.test/ui/"))
        override fun getFormFields() = fields
    }

    private fun open(online: Boolean, fields: Single<Map<String, String>>): E911PortalPresenter {
        val presenter = E911PortalPresenter {
            eIE911PortalInteractor = interactor(fields)
            networkRepository = network(online)
            true
        }
        presenter.attachView(view)
        ShadowLooper.idleMainLooper()
        return presenter
    }

    @Test
    fun onlineThePortalIsLoadedWithItsFormFields() {
        open(true, Single.just(mapOf("token" to "t1", "phoneNumber" to "+15550100")))

        // Online, progress is shown first, then the content is loaded with the portal address and
        // the fields map unchanged.
        assertEquals(listOf("progress", "load"), events)
        assertEquals("https://portal.test/ui/", loaded!!.uri.toString())
        assertEquals(mapOf("token" to "t1", "phoneNumber" to "+15550100"), loaded!!.fields)
    }

    @Test
    fun offlineNothingIsRequested() {
        open(false, Single.just(emptyMap()))

        // Offline, only the connection error is recorded, with no progress state before it.
        assertEquals(listOf("connectionFailed"), events)
    }

    @Test
    fun aFailedRequestShowsTheError() {
        val presenter = open(true, Single.error(IllegalStateException("no token")))

        assertEquals(listOf("progress", "wentWrong"), events)

        // A retry repeats the same sequence, so the events grow to four entries rather than being
        // replaced.
        presenter.makeRequest()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("progress", "wentWrong", "progress", "wentWrong"), events)
    }
}
