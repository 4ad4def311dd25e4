/*
 * Drives the contact card through Robolectric against the backend stub held by the session rule.
 * The first test opens a searched directory contact's card and follows its message button to the
 * chat screen. The others open the card from a missed call's info icon and act on that call's
 * number. Actions are picked from the list dialog the card shows for its first row and confirmed
 * on the dialog's positive button. Results are checked on the server through BlockedPhoneNumberApi
 * or the account's spam reports.
 */
package net.evvotec.sip.ui

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.grantChat
import net.evvotec.sip.data.backend.openContactCard
import net.evvotec.sip.data.backend.signInToTheMainScreen
import net.evvotec.sip.data.datasource.rest.apis.api.BlockedPhoneNumberApi
import net.evvotec.sip.ui.fragments.contactcard.ContactCardFragment
import net.evvotec.sip.ui.fragments.main.CallHistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The card's message button reaches the chat screen; from a call's card its number is blocked, unblocked and reported. */
@RunWith(RobolectricTestRunner::class)
class ContactCardActionsTest {

    /**
     * Bob is added to the backend before any test signs in, so a card search for "bo" can find
     * him.
     */
    @get:Rule
    val session = BackendSession().apply { backend.addUser("bob", "secret-2", "2002") }

    /** The next activity started of [type], as Android would be asked to open it. */
    private fun started(from: android.app.Activity, type: Class<*>): Intent {
        var intent: Intent? = null
        // Each read of nextStartedActivity takes the oldest start off the shadow's queue, so
        // starts of other activities met on the way are dropped for good, and the search repeats
        // until one of the asked type appears.
        idleUntil { intent = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name }; intent != null }
        return intent!!
    }

    @Test
    fun messageFromTheCardOpensTheChatWithTheContact() {
        session.grantChat()
        val card = session.openContactCard("bo")
        val button = card.requireView().findViewById<View>(R.id.message_button)
        idleUntil { button.visibility == View.VISIBLE }
        button.tapAsUser()

        // The chat is addressed by bob's JID on the chat.local domain, read from the extra of the
        // ChatActivity start.
        assertEquals("bob@chat.local", started(card.requireActivity(), ChatActivity::class.java).getStringExtra(ChatActivity.EXTRA_CHAT_JID))
    }

    /** Taps the first row of the card's list until the card offers [label] for it, and picks that. */
    private fun pickCallAction(card: ContactCardFragment, label: Int) {
        val rows = card.requireView().findViewById<RecyclerView>(R.id.recycle_view)
        var index = -1
        idleUntil {
            // Each pass taps the first row only while it is shown and enabled, so a pass before
            // the list is ready taps nothing and the next pass tries again.
            rows.getChildAt(0)?.takeIf { it.isShown && it.isEnabled }?.performClick()
            val items = (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.adapter
            // Dialog items are matched by their text against the label string, e.g. a dialog
            // listing the label as its second item gives index 1, and one without it gives -1.
            index = (0 until (items?.count ?: 0)).firstOrNull { items!!.getItem(it).toString() == card.getString(label) } ?: -1
            // A dialog without the wanted label is dismissed, so the next pass taps the row again
            // and reads a fresh dialog.
            if (index < 0) ShadowDialog.getLatestDialog()?.dismiss()
            index >= 0
        }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, index, index.toLong())
    }

    @Test
    fun numberOfACallIsBlockedUnblockedAndReportedFromTheCallsCard() {
        // The voice licence turns on both call blocking and spam reporting, the two features this
        // test uses.
        session.account().licenses.add("voice", JsonParser.parseString("""{"enabled": true, "details": {"callBlocking": {"enabled": true}, "reportSpam": {"enabled": true}}}"""))
        // One missed call from +15550177, logged a minute ago, gives the calls list its first row;
        // call-1 is the id the spam report is checked against at the end.
        session.backend.logCall(session.user, "call-1", "Missed", "+15550177", "Caller", System.currentTimeMillis() - 60_000, 30)
        val main = session.signInToTheMainScreen()
        // Looked up afresh on each use, since the calls fragment is a child of the main fragment
        // and may not exist yet.
        val calls = { main.mainFragment?.childFragmentManager?.fragments?.filterIsInstance<CallHistoryFragment>()?.firstOrNull() }
        // A first row with a click listener is taken as the sign that the row is bound, so its
        // info icon can be tapped.
        idleUntil { calls()?.view?.findViewById<RecyclerView>(R.id.list)?.findViewHolderForAdapterPosition(0)?.itemView?.hasOnClickListeners() == true }
        calls()!!.requireView().findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.info_icon).tapAsUser()
        // The card activity is built from the intent the main screen started, so it opens for that
        // call's number.
        val card = Robolectric.buildActivity(ContactCardActivity::class.java, started(main, ContactCardActivity::class.java)).setup().get()
            .screen<ContactCardFragment>()

        // Null while the latest dialog is missing or is not an AlertDialog.
        val button = { (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE) }
        // Waits until the positive button carries the action's own label, so the confirmation of
        // that action is pressed and not a leftover dialog.
        val confirm = { label: Int -> idleUntil { button()?.text == card.getString(label) }; button()!!.tapAsUser() }
        pickCallAction(card, R.string.label_block_number)
        confirm(R.string.label_block_number)
        // A separate sign-in reads the server's block list directly, apart from the card.
        val api = session.signIn().api(BlockedPhoneNumberApi::class.java)
        // Only the first page of up to ten entries is read, enough for the one number blocked
        // here.
        val blocked = { api.getBlockedPhoneNumbers(0, 10).blockingGet().blockedPhoneNumbers.map { it.phoneNumber } }
        // Blocking reaches the server asynchronously, so the list is polled until an entry
        // appears.
        idleUntil { blocked().isNotEmpty() }
        assertEquals(listOf("+15550177"), blocked())

        // Unblocking has no confirm step here; the test goes straight to waiting for the server
        // list to empty.
        pickCallAction(card, R.string.label_unblock_number)
        idleUntil { blocked().isEmpty() }
        assertEquals(emptyList<String>(), blocked())

        pickCallAction(card, R.string.label_report)
        confirm(R.string.label_report)
        // The report must be the account's only spam report, and its call.callId must be the id
        // logged above.
        idleUntil { session.account().spamReports.size() == 1 }
        assertEquals("call-1", session.account().spamReports[0].asJsonObject["call"].asJsonObject["callId"].asString)
    }

    @Test
    fun blockingIsNotAskedAgainWhenTheCardIsTurned() {
        // Only call blocking is licensed in this test; spam reporting is left out.
        session.account().licenses.add("voice", JsonParser.parseString("""{"enabled": true, "details": {"callBlocking": {"enabled": true}}}"""))
        session.backend.logCall(session.user, "call-1", "Missed", "+15550178", "Caller", System.currentTimeMillis() - 60_000, 30)
        val main = session.signInToTheMainScreen()
        val calls = { main.mainFragment?.childFragmentManager?.fragments?.filterIsInstance<CallHistoryFragment>()?.firstOrNull() }
        idleUntil { calls()?.view?.findViewById<RecyclerView>(R.id.list)?.findViewHolderForAdapterPosition(0)?.itemView?.hasOnClickListeners() == true }
        calls()!!.requireView().findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.info_icon).tapAsUser()
        // The controller is kept so the same activity can be recreated later.
        val controller = Robolectric.buildActivity(ContactCardActivity::class.java, started(main, ContactCardActivity::class.java)).setup()
        val card = controller.get().screen<ContactCardFragment>()
        pickCallAction(card, R.string.label_block_number)
        controller.get().confirmDialog(R.string.label_block_number)
        val api = session.signIn().api(BlockedPhoneNumberApi::class.java)
        idleUntil { api.getBlockedPhoneNumbers(0, 10).blockingGet().blockedPhoneNumbers.isNotEmpty() }

        // Recreation destroys and rebuilds the activity and its fragments, as a configuration
        // change would.
        controller.recreate()
        val turned = controller.get().screen<ContactCardFragment>()
        // Waiting for the rebuilt card's first row means its screen is laid out before the dialog
        // state is checked.
        idleUntil { turned.view?.findViewById<RecyclerView>(R.id.recycle_view)?.getChildAt(0) != null }
        // Passes when no dialog was recorded or the latest one is not showing, so the block
        // confirmation did not come back after the turn.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
    }
}
