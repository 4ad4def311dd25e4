package net.evvotec.sip.ui

import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.di.application.login.LoginModule
import net.evvotec.sip.ui.mvp.presenters.LoginFragmentPresenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.backend.VoiceBackend

/** S5/S10: signed in, the router opens the main screen on the user's session graph, with its sections. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val backend = VoiceBackend(0).start().also { it.addUser("alice", "secret-1", "2001") }

    @After
    fun tearDown() = backend.stop()

    private fun signIn() {
        CallScapeApp.appComponent.apiHosts().backendUrl = backend.baseUrl()
        LoginFragmentPresenter(CallScapeApp.plusLoginComponent(LoginModule()), false).loginInteractor
            .loginWithCredentials("alice", "secret-1").await()
    }

    @Test
    fun signedInTheRouterOpensTheMainScreenWithItsSections() {
        signIn()
        val router = Robolectric.buildActivity(RouterActivity::class.java).setup().get()
        val next = shadowOf(ApplicationProvider.getApplicationContext<CallScapeApp>()).nextStartedActivity
            ?: shadowOf(router).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertNotNull(CallScapeApp.getUserSessionManager().userComponent)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()

        assertNotNull(main.mainFragment)
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        assertEquals(5, navigation.menu.size())
        assertEquals(main.getString(R.string.main_section_calls), navigation.menu.getItem(0).title)
    }
}
