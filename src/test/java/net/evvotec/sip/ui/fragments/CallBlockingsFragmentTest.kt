package net.evvotec.sip.ui.fragments

import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.rest.apis.api.BlockedPhoneNumberApi
import net.evvotec.sip.di.application.login.LoginModule
import net.evvotec.sip.di.application.user.profile.ProfileModule
import net.evvotec.sip.ui.mvp.model.callblocking.CallBlockingUi
import net.evvotec.sip.ui.mvp.presenters.CallBlockingsPresenter
import net.evvotec.sip.ui.mvp.views.ICallBlockingsView
import net.evvotec.sip.ui.mvp.presenters.LoginFragmentPresenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** C34: the call blocking list (the profile's CallBlockingsFragment presenter) blocks a number at the server and shows it; unblocking removes it. */
@RunWith(RobolectricTestRunner::class)
class CallBlockingsFragmentTest {

    private val session = BackendSession()

    @After
    fun tearDown() = session.close()

    private fun idle(until: () -> Boolean) {
        repeat(300) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            if (until()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun blockedOnServer(): List<String> =
        session.api(BlockedPhoneNumberApi::class.java).getBlockedPhoneNumbers(0, 100).blockingGet()
            .blockedPhoneNumbers.map { it.phoneNumber }

    @Test
    fun aNumberBlockedFromTheListIsBlockedAtTheServerAndUnblockedAgain() {
        val login = LoginFragmentPresenter(CallScapeApp.plusLoginComponent(LoginModule()), false)
        login.loginInteractor.requestStsToken(checkNotNull(session.webLogin()))
            .flatMap { login.loginInteractor.fetchStsScope() }.toBlocking().value()
        val user = CallScapeApp.getUserSessionManager().also { it.checkSession() }.getUserComponent()!!
        // the list's presenter on the profile's component, as CallBlockingsFragment makes it
        val presenter = CallBlockingsPresenter(user.createProfileComponent(ProfileModule()))
        var shown: List<CallBlockingUi>? = null
        presenter.attachView(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ICallBlockingsView::class.java)) { proxy, method, args ->
            @Suppress("UNCHECKED_CAST")
            when (method.name) {
                "showList" -> { shown = args[0] as List<CallBlockingUi>; null }
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args[0]
                else -> null
            }
        } as ICallBlockingsView)
        idle { shown == emptyList<CallBlockingUi>() }

        presenter.blockNumber("+15551234567")
        idle { shown.orEmpty().size == 1 }
        assertEquals(listOf("+15551234567"), blockedOnServer())
        assertEquals("+15551234567", (shown!!.single() as CallBlockingUi.BlockedPhoneNumberUi).phoneNumber)

        presenter.unblockNumbers(arrayListOf("+15551234567"))
        idle { shown.orEmpty().isEmpty() }
        assertEquals(emptyList<String>(), blockedOnServer())
    }
}
