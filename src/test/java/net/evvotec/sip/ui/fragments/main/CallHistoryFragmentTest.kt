package net.evvotec.sip.ui.fragments.main

import android.content.Intent
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.FirebaseMessagingService
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInToTheMainScreen
import net.evvotec.sip.databinding.ViewCallsListItemBinding
import net.evvotec.sip.gcm.FcmListenerService
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.component.widgets.BottomNavigationView
import net.evvotec.sip.ui.tapAsUser
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The calls section of the main screen shows the server's call history, page by page, by tab,
 * and missed calls count on its badge (a call's spam report from its card: ContactCardActionsTest).
 */
@RunWith(RobolectricTestRunner::class)
class CallHistoryFragmentTest {

    @get:Rule
    val session = BackendSession()
    private lateinit var main: MainActivity

    /** Signed in, the router opens the main screen, whose first section is the call history. */
    private fun openCallHistory(): CallHistoryFragment {
        main = session.signInToTheMainScreen()
        fun section() = main.mainFragment?.childFragmentManager?.fragments?.filterIsInstance<CallHistoryFragment>()?.firstOrNull()
        assertTrue(idleUntil { section()?.view != null })
        return section()!!
    }

    /** The titles of the rows the list shows. */
    private fun CallHistoryFragment.titles(): List<String> {
        val list = requireView().findViewById<RecyclerView>(R.id.list)
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map { position ->
            val holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position))
            @Suppress("UNCHECKED_CAST")
            (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, position)
            ViewCallsListItemBinding.bind(holder.itemView).titleLayout.title.toString()
        }
    }

    @Test
    fun theHistoryIsListedNewestFirstTheNextPageFollowsAndTheMissedTabShowsTheMissedCalls() {
        val now = System.currentTimeMillis() - 3_600_000
        // 45 calls with 45 callers, every third one missed; the app asks for pages of 40.
        for (i in 1..45) {
            val type = if (i % 3 == 0) "Missed" else if (i % 2 == 0) "Outgoing" else "Incoming"
            session.backend.logCall(session.user, "call-$i", type, "+1555010%04d".format(i), "Caller $i", now - i * 60_000L, 30)
        }
        val section = openCallHistory()

        assertTrue(idleUntil { section.titles() == (1..40).map { "Caller $it" } })

        // scrolled down to its end, the list asks for the next page
        val list = section.requireView().findViewById<RecyclerView>(R.id.list)
        assertTrue(idleUntil { list.scrollBy(0, 2_000); section.titles().size == 45 })
        assertEquals("Caller 45", section.titles().last())

        val tabs = section.requireView().findViewById<TabLayout>(R.id.calls_tabs)
        tabs.getTabAt(CallHistoryFragment.CallsTab.MISSED.ordinal)!!.view.tapAsUser()
        assertTrue(idleUntil { section.titles() == (3..45 step 3).map { "Caller $it" } })
    }

    /** With no calls on the server (an empty first page) the section says so, not a blank list. */
    @Test
    fun withNoCallsOnTheServerTheSectionShowsItsEmptyText() {
        val section = openCallHistory()
        assertTrue(idleUntil { section.requireView().findViewById<View>(R.id.empty_text).isVisible })
    }

    @Test
    fun aMissedCallPushCountsOnTheCallsBadgeUntilTheCallsSectionIsOpenedAgain() {
        openCallHistory()
        val navigation = main.mainFragment!!.requireView().findViewById<BottomNavigationView>(R.id.navigation)
        navigation.selectedItemId = 1
        val push = Intent(FirebaseMessagingService.ACTION_RECEIVE).putExtra("google.message_id", "push-1")
            .putExtra("notification_type", "missed_call").putExtra("caller", "+15550177").putExtra("callee", "100")
        Robolectric.buildService(FcmListenerService::class.java, push).create().startCommand(0, 1)
        assertTrue(idleUntil { navigation.getValueForBadge(0) == 1 })

        navigation.selectedItemId = 0
        assertTrue(idleUntil { navigation.getValueForBadge(0) == 0 })
    }
}
