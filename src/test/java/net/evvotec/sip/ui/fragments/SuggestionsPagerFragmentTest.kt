/*
 * Signs in to the main screen, finds the SuggestionsPagerFragment by tag in the main fragment's
 * child manager, and takes the page whose view exists. The positive button must start
 * ProfileActivity with 6 under extra_open_fragment. The negative button must hide the pager and
 * empty its adapter. A second MainActivity must keep the pager hidden, even after 500 ms more of
 * main-looper time.
 */
package net.evvotec.sip.ui.fragments

import android.os.Looper
import android.view.View
import com.necam.mobileuc.R
import java.time.Duration
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInToTheMainScreen
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.ProfileActivity
import net.evvotec.sip.ui.component.widgets.AnimatedViewPager
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.tapAsUser
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The suggestions pager above the main screen's sections offers the contacts sync until dismissed. */
@RunWith(RobolectricTestRunner::class)
class SuggestionsPagerFragmentTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun theContactsSyncSuggestionOpensTheSyncSettingsAndOnceDismissedIsNotOfferedAgain() {
        val main = session.signInToTheMainScreen()
        // Defaults to the first main screen; the same lookup is reused for the second one.
        fun pager(screen: MainActivity = main) = screen.mainFragment?.childFragmentManager?.findFragmentByTag(SuggestionsPagerFragment.TAG) as SuggestionsPagerFragment?
        fun page() = pager()?.childFragmentManager?.fragments?.filterIsInstance<SuggestionItemFragment>()?.firstOrNull { it.view != null }
        fun tap(button: View) = button.tapAsUser()
        assertTrue(idleUntil { page() != null && pager()!!.requireView().visibility == View.VISIBLE })
        assertEquals(main.getString(R.string.suggestion_contacts_sync_title), page()!!.binding.title.text.toString())

        tap(page()!!.binding.buttonPositive)
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, opened.component?.className)
        // getIntExtra defaults to 0, so an intent without the extra fails this check.
        assertEquals(6, opened.getIntExtra("extra_open_fragment", 0))

        tap(page()!!.binding.buttonNegative)
        assertTrue(idleUntil { pager()!!.requireView().visibility == View.GONE })
        // Once dismissed, the suggestion is gone from the pager's adapter, not just hidden.
        assertEquals(0, pager()!!.requireView().findViewById<AnimatedViewPager>(R.id.notifications_pager).adapter!!.count)
        // the main screen opened again loads the suggestions anew: none is offered
        val again = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()
        // The pager's view may not exist yet in the new activity, hence the safe calls.
        assertTrue(idleUntil { pager(again)?.view?.visibility == View.GONE })
        // Idling another 500 ms lets delayed posts run, so a suggestion shown late would fail the
        // next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.GONE, pager(again)!!.requireView().visibility)
    }
}
