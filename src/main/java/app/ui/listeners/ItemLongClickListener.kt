/*
 * Starts multi-selection when a list row is long-pressed, for either a call blocking row or a chat
 * history row. The holder and listener are cast to the types the variant names. If the holder's
 * selector is not locked, the listener hears of the long press, the row's selection view is
 * highlighted, the selector marks the item by id and adapter position, and the listener is told
 * one item is selected.
 */
package app.ui.listeners

import android.view.View
import net.evvotec.sip.ui.component.adapters.ViewHolderAttachWatcher
import net.evvotec.sip.ui.component.adapters.callblocking.CallBlockingAdapter
import net.evvotec.sip.ui.component.adapters.callblocking.CallBlockingViewHolder
import net.evvotec.sip.ui.component.adapters.messagehistory.ChatHistoryViewHolder
import net.evvotec.sip.ui.component.adapters.messagehistory.ChatsHistoryAdapter
import net.evvotec.sip.utils.ui.MultiSelectorIds
import net.evvotec.sip.utils.ui.SwappingHolderFixed

// Variant 0 handles a call blocking item, any other value a chat history item.
class ItemLongClickListener(
    val holder: SwappingHolderFixed,
    val listener: ViewHolderAttachWatcher.Listener<*>?,
    val variant: Int
) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        val itemListener: ViewHolderAttachWatcher.Listener<*>?
        val selector: MultiSelectorIds

        when (variant) {
            0 -> {
                val callBlockingHolder = holder as CallBlockingViewHolder
                // A null listener is allowed in this branch. The safe calls below then skip the
                // notifications, but the row is still selected.
                itemListener = listener as CallBlockingAdapter.IItemActionsListener?
                selector = callBlockingHolder.multiSelector
                // While selection is locked the press changes nothing, yet it is still consumed
                // below.
                if (selector.selectionLocked.not()) {
                    itemListener?.onItemLongClicked()
                    callBlockingHolder.binding.content.selectionView.isSelected = true
                    selector.setSelected(callBlockingHolder.itemId, true, callBlockingHolder.adapterPosition)
                    // The count is always 1, whatever the selector already holds.
                    itemListener?.onSelectionChanged(1)
                }
            }

            else -> {
                val chatHolder = holder as ChatHistoryViewHolder
                itemListener = listener as ChatsHistoryAdapter.IItemActionsListener?
                selector = chatHolder.multiSelector
                if (selector.selectionLocked.not()) {
                    // This branch needs a non-null listener, because the !! throws if none was
                    // given.
                    itemListener!!.onItemLongClicked()
                    chatHolder.binding.itemLayout.content.selectionView.isSelected = true
                    selector.setSelected(chatHolder.itemId, true, chatHolder.adapterPosition)
                    itemListener.onSelectionChanged(1)
                }
            }
        }

        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }
}
