/*
 * Signs a user in on the BackendSession rule's backend, runs the router and follows the activity
 * it started into a MainActivity of its own, then reads that screen's bottom navigation. The
 * sign-in has to come before the router is built, since the test then expects the user component
 * to exist. The main activity is built by hand from the router's logged intent.
 */
package net.evvotec.sip.ui

import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Signed in, the router opens the main screen on the user's session graph, with its sections. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun signedInTheRouterOpensTheMainScreenWithItsSections() {
        session.signInWithTheApp()
        val router = Robolectric.buildActivity(RouterActivity::class.java).setup().get()
        // The start is looked for first on the application's shadow, then on the router's own, so
        // either context may have launched the main screen.
        val next = shadowOf(ApplicationProvider.getApplicationContext<CallScapeApp>()).nextStartedActivity
            ?: shadowOf(router).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertNotNull(CallScapeApp.getUserSessionManager().userComponent)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Runs the work that setup left posted on the main looper before the main fragment and the
        // menu are read.
        ShadowLooper.idleMainLooper()

        assertNotNull(main.mainFragment)
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        assertEquals(5, navigation.menu.size())
        assertEquals(main.getString(R.string.main_section_calls), navigation.menu.getItem(0).title)
        // Each of the five items' icons is traced to the resource it was created from; a distinct
        // count of five means no two sections share an icon.
        assertEquals(5, (0 until 5).map { shadowOf(navigation.menu.getItem(it).icon).createdFromResId }.distinct().size)
    }
}
