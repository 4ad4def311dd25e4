/*
 * Keeps weak references to bound holders, keyed by id. bindHolder, setSelected and clearSelections
 * push state into holders through syncHolder, which updates the selectable and activated flags.
 * refreshAllHolders drops holders that were collected or rebound to another id.
 */
package net.evvotec.sip.utils.ui

import com.bignerdranch.android.multiselector.MultiSelector
import com.bignerdranch.android.multiselector.SelectableHolder
import java.lang.ref.WeakReference

/** Keeps the selection keyed by item id instead of adapter position. */
class MultiSelectorIds : MultiSelector() {
    private val checkedStates: LinkedHashMap<Long, Boolean> = LinkedHashMap()
    private val holders: LinkedHashMap<Long, WeakReference<SelectableHolder>> = LinkedHashMap()

    override fun clearSelections() {
        checkedStates.clear()
        refreshAllHolders()
    }

    override fun refreshAllHolders() {
        // syncHolder returns false for a collected holder or one now showing another item, so
        // those entries are removed.
        holders.entries.removeIf { (holderId, holder) -> !syncHolder(holder.get(), holderId) }
    }

    override fun bindHolder(holder: SelectableHolder?, position: Int, id: Long) {
        holder?.let {
            holders[id] = WeakReference(it)
            syncHolder(it, id)
        }
    }

    override fun setSelected(id: Long, selected: Boolean, position: Int) {
        // Deselecting keeps the id mapped to false; getSelectedIds filters those out and returns
        // the rest in the order ids were first set.
        checkedStates[id] = selected
        syncHolder(holders[id]?.get(), id)
    }

    override fun isSelected(position: Int, id: Long): Boolean = checkedStates[id] ?: false

    fun getSelectedIds(): Collection<Long> = checkedStates
        .filter { (_, checked) -> checked }
        .keys

    private fun syncHolder(holder: SelectableHolder?, id: Long): Boolean = if (holder != null && holder.itemId == id) {
        if (mIsSelectable != holder.isSelectable) {
            holder.isSelectable = mIsSelectable
        }
        val isChecked = checkedStates[id] ?: false
        if (holder.isActivated != isChecked) {
            holder.isActivated = isChecked
        }
        true
    } else {
        false
    }
}
