/*
 * Compares old and new call-history entries for DiffUtil in adapter positions. Header and footer
 * rows are counted into both list sizes and stripped off before indexing. Entries match by main
 * record callId, and their contents match when their records lists are equal.
 */
package net.evvotec.sip.ui.component.adapters.callhistory

import androidx.recyclerview.widget.DiffUtil
import net.evvotec.sip.ui.mvp.model.callhistory.UICallHistory

class CallHistoryDiffCallback(
    dataAdapter: CallHistoryAdapter,
    oldItems: List<UICallHistory.CallHistoryItem>,
    newItems: List<UICallHistory.CallHistoryItem>
) : DiffUtil.Callback() {

    private val oldItemsList: List<UICallHistory.CallHistoryItem> = oldItems
    private val newItemsList: List<UICallHistory.CallHistoryItem> = newItems
    private val dataAdapter: CallHistoryAdapter = dataAdapter

    /**
     * The old and new items at the adapter's positions, past its header; null when either lies
     * outside its list.
     */
    private fun itemsAt(oldItemPosition: Int, newItemPosition: Int): Pair<UICallHistory.CallHistoryItem, UICallHistory.CallHistoryItem>? {
        // For example, with a header count of 1, adapter position 3 maps to index 2, and position
        // 0 yields null.
        val oldIndex = oldItemPosition - dataAdapter.getHeaderCount()
        val newIndex = newItemPosition - dataAdapter.getHeaderCount()
        if (oldIndex < 0 || oldIndex >= oldItemsList.size) return null
        if (newIndex < 0 || newIndex >= newItemsList.size) return null
        return oldItemsList[oldIndex] to newItemsList[newIndex]
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Positions outside the entries, such as header or footer rows, always compare as
        // different.
        val (oldItem, newItem) = itemsAt(oldItemPosition, newItemPosition) ?: return false
        return (oldItem.callEntry.mainRecord.callId == newItem.callEntry.mainRecord.callId)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val (oldItem, newItem) = itemsAt(oldItemPosition, newItemPosition) ?: return false
        // Relies on the records lists' equals, so a change in any record of the entry redraws the
        // row.
        return (oldItem.callEntry.records == newItem.callEntry.records)
    }

    override fun getOldListSize(): Int {
        // Header and footer are counted so that DiffUtil positions line up with the adapter's
        // positions.
        return oldItemsList.size + dataAdapter.getHeaderCount() + dataAdapter.getFooterCount()
    }

    override fun getNewListSize(): Int {
        return newItemsList.size + dataAdapter.getHeaderCount() + dataAdapter.getFooterCount()
    }
}
