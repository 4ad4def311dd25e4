/*
 * These tests cover the rows of CallHistoryAdapter: a loading row, call rows, the info button, and
 * presence updates. A helper builds call log records that differ only in id, direction, name,
 * number and date. The adapter is given a list of UICallHistory items: first just the loading row,
 * then two calls, one with a contact and one without. Each row's holder is created and bound
 * directly. Its views are then read through ViewCallsListItemBinding, and a listener records the
 * info taps and the contacts attached while binding. Finally, updatePresence is called and the
 * contact's row is bound again.
 */
package net.evvotec.sip.ui.component.adapters.callhistory

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.arellomobile.mvp.MvpDelegate
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.ViewCallsListItemBinding
import net.evvotec.sip.domain.model.callhistory.CallEntry
import net.evvotec.sip.domain.model.callhistory.CallLogRecord
import net.evvotec.sip.domain.model.callhistory.CallLogRecordReason
import net.evvotec.sip.ui.mvp.model.callhistory.UICallHistory
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The call history list's rows: the loading row first, then the calls with their title, details
 * and presence, the info button reporting its call, and the rows following their contact's
 * presence while shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CallHistoryAdapterTest {

    /**
     * The duration is fixed at one minute and every other text field is empty, so only the given
     * name and number can shape the title.
     */
    private fun record(callId: String, direction: Int, name: String, number: String, date: Long = 1_700_000_000_000L) =
        CallLogRecord(
            callId, date, 60_000L, direction, null, name, number, CallLogRecordReason.NOT_DEFINED,
            "", "", "", "", "", "", 0
        )

    @Test
    fun callsAreListedWithTheirNamesAndCallsBackOnInfo() {
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        val adapter = CallHistoryAdapter(MvpDelegate(this), true)
        val attached = mutableListOf<UiContact>()
        val infoClicked = mutableListOf<CallEntry>()
        adapter.itemActionsListener = object : CallHistoryAdapter.IItemActionsListener {
            override fun onItemClick(view: View, entry: CallEntry) {}
            override fun onCallButtonClick(view: View, entry: CallEntry) {
                infoClicked += entry
            }
            override fun onFirstItemChanged() {}
            override fun onItemAttached(newItem: UiContact) {
                attached += newItem
            }
        }
        // An adapter that has no data yet reports no header rows.
        assertEquals(0, adapter.getHeaderCount())

        // A list holding only the loading item shows that one row.
        adapter.setCallHistory(listOf(UICallHistory.CallHistoryLoading))
        assertEquals(1, adapter.itemCount)

        val ann = UiContact("1", null, "Ann", "ann@example.com", null, null, "A")
        // Ann's entry groups two records, c1 and then c0, into one row.
        val annCalls = CallEntry(record("c1", 2, "Ann", "+15550100")).apply { records += record("c0", 2, "Ann", "+15550100") }
        // Bob's record has an empty name and no contact, which makes the number the fallback
        // title.
        val bobCall = CallEntry(record("c2", 1, "", "+15550199"))
        adapter.setCallHistory(
            listOf(UICallHistory.CallHistoryItem(annCalls, ann), UICallHistory.CallHistoryItem(bobCall, null))
        )
        // The new list replaces the loading row, so there are 2 rows and not 3.
        assertEquals(2, adapter.itemCount)

        val parent = FrameLayout(context)
        val annRow = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0))
        adapter.onBindViewHolder(annRow, 0)
        // Binding to the holder's item view gives access to the row's views, whatever class the
        // holder is.
        val annBinding = ViewCallsListItemBinding.bind(annRow.itemView)
        assertEquals("Ann", annBinding.titleLayout.title.toString())
        // A row with a contact shows the presence indicator.
        assertEquals(View.VISIBLE, annBinding.contactListItemAvatarLayout.presenceBinding.root.visibility)
        // Binding Ann's row reports her contact to onItemAttached exactly once.
        assertEquals(listOf(ann), attached)

        val bobRow = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1))
        adapter.onBindViewHolder(bobRow, 1)
        val bobBinding = ViewCallsListItemBinding.bind(bobRow.itemView)
        // Without a contact or name the number is the title, so the details show the time only.
        assertEquals("+15550199", bobBinding.titleLayout.title.toString())
        assertTrue(bobBinding.details.text.isNotEmpty())
        // Bob's row has no contact, so its presence indicator is gone.
        assertEquals(View.GONE, bobBinding.contactListItemAvatarLayout.presenceBinding.root.visibility)

        bobBinding.infoIcon.performClick()
        // The info tap hands back the very entry object given to the adapter, not a copy.
        assertSame(bobCall, infoClicked.single())

        adapter.updatePresence(ann, UiPresenceStatus.AVAILABLE)
        // Ann's row is bound again so it picks up the presence set by updatePresence.
        adapter.onBindViewHolder(annRow, 0)
        // The presence icon's content description becomes the text resource of the new status.
        assertEquals(UiPresenceStatus.AVAILABLE.textRes.let(context::getString),
            annBinding.contactListItemAvatarLayout.presenceBinding.presenceIcon.contentDescription)
    }
}
