/*
 * Checks the queue status panel on an advanced hunt group's card. Before each test, the rule
 * registers the group on the backend and stores the remote config flag. One test gives the backend
 * stub a status and reads the panel's texts. The other expects the first request to fail, sets a
 * status and then uses Retry.
 */
package net.evvotec.sip.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.openContactCard
import net.evvotec.sip.data.datasource.remoteconfig.RemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An advanced hunt group's card shows its queue status once remote config turns hunt-group presence on. */
@RunWith(RobolectricTestRunner::class)
class ContactCardHuntGroupTest {

    @get:Rule
    val session = BackendSession().apply {
        // 42 is the id both tests pass to setHuntGroupStatus; the group's name holds "sales", the
        // text the card search uses.
        backend.addAdvancedHuntGroup("hg-sales", 42, "Sales queue")
        // commit writes the flag synchronously, so it is stored before any card reads remote
        // config.
        context.getSharedPreferences(RemoteConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean("hunt_group_presence_enabled", true).commit()
    }

    @Test
    fun advancedHuntGroupCardShowsTheQueueStatusFromTheServer() {
        // From these figures the panel is expected to show 3 queued calls, "2 min", 5 agents and 2
        // on a line, as asserted below.
        session.backend.setHuntGroupStatus(42, 3, 90, 5, 2, 8, 30)
        val status = session.openContactCard("sales").requireView().findViewById<View>(R.id.hunt_group_status)
        idleUntil { status.visibility == View.VISIBLE }

        assertEquals("3 calls in queue", status.findViewById<TextView>(R.id.queue_value).text.toString())
        assertEquals("2 min", status.findViewById<TextView>(R.id.time_value).text.toString())
        assertEquals("5", status.findViewById<TextView>(R.id.common_agents_value).text.toString())
        assertEquals("2", status.findViewById<TextView>(R.id.agents_on_line_value).text.toString())
    }

    @Test
    fun failedStatusRequestOffersRetryWhichAsksAgain() {
        val card = session.openContactCard("sales")
        // Retry is found by its text anywhere in the window's views, not by an id.
        val retry = { card.requireActivity().window.decorView.allViews().firstOrNull { it is TextView && it.text.toString() == "Retry" } }
        assertTrue(idleUntil { retry() != null })

        session.backend.setHuntGroupStatus(42, 1, 30, 1, 0, 8, 30)
        retry()!!.performClick()
        val status = card.requireView().findViewById<View>(R.id.hunt_group_status)
        idleUntil { status.visibility == View.VISIBLE }
        // A count of one is expected in the singular, "call".
        assertEquals("1 call in queue", status.findViewById<TextView>(R.id.queue_value).text.toString())
    }
}
