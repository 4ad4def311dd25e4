package net.evvotec.sip.ui.fragments

import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.necam.mobileuc.R
import java.time.Duration
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.ProfileActivity
import net.evvotec.sip.ui.RouterActivity
import net.evvotec.sip.ui.component.widgets.AnimatedViewPager
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** S11: the suggestions pager above the main screen's sections offers the contacts sync until dismissed. */
@RunWith(RobolectricTestRunner::class)
class SuggestionsPagerFragmentTest {

    @get:Rule
    val session = BackendSession()

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertTrue(condition())
    }

    @Test
    fun theContactsSyncSuggestionOpensTheSyncSettingsAndOnceDismissedIsNotOfferedAgain() {
        session.signInWithTheApp()
        val router = Robolectric.buildActivity(RouterActivity::class.java).setup().get()
        val next = shadowOf(ApplicationProvider.getApplicationContext<CallScapeApp>()).nextStartedActivity
            ?: shadowOf(router).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        fun pager() = main.mainFragment?.childFragmentManager?.findFragmentByTag(SuggestionsPagerFragment.TAG) as SuggestionsPagerFragment?
        fun page() = pager()?.childFragmentManager?.fragments?.filterIsInstance<SuggestionItemFragment>()?.firstOrNull { it.view != null }
        waitFor { page() != null && pager()!!.requireView().visibility == View.VISIBLE }
        assertEquals(main.getString(R.string.suggestion_contacts_sync_title), page()!!.binding.title.text.toString())

        page()!!.binding.buttonPositive.performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, opened.component?.className)
        assertEquals(6, opened.getIntExtra("extra_open_fragment", 0))

        page()!!.binding.buttonNegative.performClick()
        waitFor { pager()!!.requireView().visibility == View.GONE }
        assertEquals(0, pager()!!.requireView().findViewById<AnimatedViewPager>(R.id.notifications_pager).adapter!!.count)
        pager()!!.mPresenter.refreshSuggestions()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.GONE, pager()!!.requireView().visibility)
    }
}
