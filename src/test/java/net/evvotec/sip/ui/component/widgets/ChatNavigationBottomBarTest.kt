/*
 * Builds a ChatNavigationBottomBar from the application context with no attribute set, switches it
 * between BarState modes with setMode, and reads its exposed child views. The loading state shows
 * its text and leaves both arrows unclickable. The navigation state sets the counter text, enables
 * arrows according to NavDirection, and shows the progress bar according to its boolean. Arrow
 * clicks reach the callback given to setNavClickCallback as NavClick values, in tap order.
 */
package net.evvotec.sip.ui.component.widgets

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.necam.mobileuc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The chat search bar: loading and navigation modes, and arrow taps reaching the callback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatNavigationBottomBarTest {

    private fun bar() = ChatNavigationBottomBar(ApplicationProvider.getApplicationContext(), null)

    @Test
    fun loadingModeShowsTextAndDisablesArrows() {
        val bar = bar()
        bar.setMode(ChatNavigationBottomBar.BarState.LoadingState("Searching"))
        assertEquals("Searching", bar.findViewById<TextView>(R.id.loading_text)!!.text.toString())
        assertEquals(View.VISIBLE, bar.loadingText.visibility)
        // In loading mode the navigation text is hidden but keeps its space (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, bar.navigationText.visibility)
        assertFalse(bar.upButton.isClickable)
        assertFalse(bar.downButton.isClickable)
    }

    @Test
    fun navigationModeEnablesArrowsAndTapsReachCallback() {
        val bar = bar()
        val clicks = mutableListOf<ChatNavigationBottomBar.NavClick>()
        // The callback's last expression is the Boolean from add, so an explicit Unit is returned.
        bar.setNavClickCallback { clicks.add(it); Unit }
        bar.setMode(
            ChatNavigationBottomBar.BarState.NavigationState("2 of 5", ChatNavigationBottomBar.NavDirection.UP, false)
        )
        assertEquals("2 of 5", bar.navigationText.text.toString())
        assertTrue(bar.upButton.isClickable)
        // NavDirection.UP enables only the up arrow.
        assertFalse(bar.downButton.isClickable)
        bar.setMode(
            ChatNavigationBottomBar.BarState.NavigationState("2 of 5", ChatNavigationBottomBar.NavDirection.UP_AND_DOWN, true)
        )
        assertTrue(bar.downButton.isClickable)
        // The third argument true shows the progress bar alongside the navigation text.
        assertEquals(View.VISIBLE, bar.navigationProgressBar.visibility)
        bar.upButton.performClick()
        bar.downButton.performClick()
        // Each arrow tap reports its own NavClick, in the order the taps were made.
        assertEquals(listOf(ChatNavigationBottomBar.NavClick.UP, ChatNavigationBottomBar.NavClick.DOWN), clicks)
    }
}
