package net.evvotec.sip.ui.component.adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * Tells a listener which item each bound row shows: a row bound to an item reports it attached,
 * and the item it showed before (or, on recycle, its item) detached. The lists use it to follow
 * the presence of the contacts on screen only.
 */
class ViewHolderAttachWatcher<T> {

    interface Listener<T> {
        fun onItemAttached(newItem: T) {}

        fun onItemDetached(previousItem: T) {}
    }

    private val items = HashMap<RecyclerView.ViewHolder, T>()
    private var listener: Listener<T>? = null

    fun setListener(listener: Listener<T>?) {
        this.listener = listener
    }

    /** [holder] now shows [item]; a different item it showed before is detached first. */
    fun attach(holder: RecyclerView.ViewHolder, item: T) {
        val previous = items.put(holder, item)
        if (previous == item) return
        if (previous != null) listener?.onItemDetached(previous)
        listener?.onItemAttached(item)
    }

    /** [holder] is recycled: its item, if any, is detached. */
    fun detach(holder: RecyclerView.ViewHolder) {
        items.remove(holder)?.let { listener?.onItemDetached(it) }
    }
}
