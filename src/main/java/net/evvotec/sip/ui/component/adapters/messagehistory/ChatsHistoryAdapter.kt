/*
 * Shows the recent chats through a header-aware base adapter, whose data rows are the items.
 * Per-chat values live in maps keyed by jid. updateItems diffs the new list against the held one
 * by jid, swaps it in, then dispatches the changes. A caller that changes a map entry calls
 * notifyChatChanged, so only that chat's row rebinds. Each bound holder is attached to the watcher
 * with its item and detached when recycled. Row ids are jid hash codes, and getDataItemId, the
 * selector and selectedItems all share them.
 */
package net.evvotec.sip.ui.component.adapters.messagehistory

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.arellomobile.mvp.MvpDelegate
import net.evvotec.sip.databinding.ItemChatsHistoryBinding
import net.evvotec.sip.ui.component.adapters.BaseHeaderAdapter
import net.evvotec.sip.ui.component.adapters.ViewHolderAttachWatcher
import net.evvotec.sip.ui.mvp.model.chat.UiChatContact
import net.evvotec.sip.ui.mvp.model.chatshistory.ChatsHistoryItem
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.utils.ui.MultiSelectorIds
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * The recent chats list. Unread counts, mentions, presences and typing participants come apart
 * from the items, by chat jid, and rebind only their chat's row. A footer row shows while the next
 * page loads. Rows are selected by long click, and then by click, through [multiSelector].
 */
class ChatsHistoryAdapter(delegate: MvpDelegate<*>) : BaseHeaderAdapter<ChatHistoryViewHolder>(delegate) {

    interface IItemActionsListener : ViewHolderAttachWatcher.Listener<ChatsHistoryItem> {
        fun onItemClicked(chatJid: String)

        fun onItemLongClicked()

        fun onSelectionChanged(selectedItemsCount: Int)
    }

    val logger by lazyLogger(this, AppSoftwareLevel.UI.View, AppFeature.User.Messaging)

    val multiSelector = MultiSelectorIds()

    /**
     * Set only in updateItems, always to a fresh copy, so later changes to the caller's list do
     * not reach the rows.
     */
    var items: List<ChatsHistoryItem> = emptyList()
        private set

    /**
     * At bind time an entry in these maps wins over the item's own value. With no entry, unread
     * falls back to the item's count, a mention to false, and presence and typing to none. Writing
     * an entry alone does not redraw the row.
     */
    val chatInteractions = HashMap<String, Collection<UiChatContact>>()
    val unreadCounts = HashMap<String, Int>()
    val mentions = HashMap<String, Boolean>()
    val presences = HashMap<String, UiPresenceStatus>()

    private val attachWatcher = ViewHolderAttachWatcher<ChatsHistoryItem>()

    /**
     * The setter hands the same listener, or null, to the watcher, so attach callbacks and click
     * callbacks always go to one place.
     */
    var itemActionsListener: IItemActionsListener? = null
        set(value) {
            field = value
            attachWatcher.setListener(value)
        }

    init {
        // Selection is tracked by holder.itemId, so ids must stay the same for a chat across
        // updates.
        setHasStableIds(true)
        // The footer starts hidden and is a bare progress bar with nothing to bind.
        showFooter = false
        setFooter(object : HeaderItem() {
            override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(ProgressBar(parent.context)) {}

            override fun bindViewHolder(holder: RecyclerView.ViewHolder) {}
        })
    }

    fun setFooterProgressShown(shown: Boolean) {
        // A full refresh runs only when the state actually flips, because the footer row appears
        // or disappears.
        if (showFooter != shown) {
            showFooter = shown
            notifyDataSetChanged()
        }
    }

    /** The new items are shown; [onItemsDisplayed] runs once the list shows them. */
    fun updateItems(newItems: List<ChatsHistoryItem>, onItemsDisplayed: (() -> Unit)?) {
        // The diff must be computed before items is replaced, because calculateItemsDiff reads the
        // old list from the adapter. Dispatching after the swap lets the rebinds read the new
        // items. The callback then runs synchronously.
        val diff = calculateItemsDiff(this, newItems)
        items = ArrayList(newItems)
        diff.dispatchUpdatesTo(this)
        onItemsDisplayed?.invoke()
    }

    fun notifyChatChanged(chatJid: String) {
        // The adapter position is the item index shifted past the headers. For example, one header
        // with the chat at index 2 refreshes position 3. A jid that is not in the list is ignored.
        val position = items.indexOfFirst { it.chatJid == chatJid }
        if (position >= 0) {
            notifyItemChanged(position + getHeaderCount())
        }
    }

    /** The items of the rows selected now. */
    fun selectedItems(): ArrayList<ChatsHistoryItem> {
        // Each item's id is recomputed and matched against the selected ids, so selected ids with
        // no current item drop out.
        val selectedIds = multiSelector.getSelectedIds()
        return items.filterTo(ArrayList()) { selectedIds.contains(itemId(it)) }
    }

    override fun getDataItemCount(): Int = items.size

    /**
     * The id is the jid's hash code, so a chat keeps the same id in every list update.
     */
    override fun getDataItemId(position: Int): Long = itemId(items[position])

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): ChatHistoryViewHolder =
        ChatHistoryViewHolder(
            ItemChatsHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            multiSelector
        )

    override fun onBindDataViewHolder(holder: ChatHistoryViewHolder, itemPosition: Int) {
        val item = items[itemPosition]
        val jid = item.chatJid
        attachWatcher.attach(holder, item)
        holder.bind(
            item,
            unreadCounts[jid] ?: item.unreadCount.toInt(),
            mentions[jid] ?: false,
            presences[jid],
            chatInteractions[jid]
        )
        multiSelector.bindHolder(holder, holder.adapterPosition, holder.itemId)
        // While the list is selectable, a click toggles this row and reports the new selected
        // count; otherwise it opens the chat. The jid is the one captured at this bind, and each
        // rebind replaces the listener.
        holder.itemView.setOnClickListener {
            if (multiSelector.isSelectable) {
                multiSelector.setSelected(holder.itemId, !multiSelector.isSelected(0, holder.itemId), holder.adapterPosition)
                itemActionsListener?.onSelectionChanged(multiSelector.getSelectedIds().size)
            } else {
                itemActionsListener?.onItemClicked(jid)
            }
        }
        // A long click starts selection only when the list is not yet selectable: it tells the
        // listener, selects this row and reports a count of one. Returning true consumes the long
        // click in both cases.
        holder.itemView.setOnLongClickListener {
            if (!multiSelector.isSelectable) {
                itemActionsListener?.onItemLongClicked()
                multiSelector.setSelected(holder.itemId, true, holder.adapterPosition)
                itemActionsListener?.onSelectionChanged(1)
            }
            true
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A changed row is bound again in its own holder: otherwise the old holder, recycled after
        // the new one is bound, would detach the chat that is still on screen.
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Pairs the attach made in onBindDataViewHolder.
        attachWatcher.detach(holder)
    }

    companion object {
        private fun itemId(item: ChatsHistoryItem): Long = item.chatJid.hashCode().toLong()

        /** The changes from the adapter's items to [newItems]: rows are matched by chat jid. */
        @JvmStatic
        fun calculateItemsDiff(adapter: ChatsHistoryAdapter, newItems: List<*>): DiffUtil.DiffResult {
            // This must be read while the adapter still holds the old list.
            val oldItems = adapter.items
            return DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = oldItems.size

                override fun getNewListSize() = newItems.size

                // Every entry of newItems must be a ChatsHistoryItem, or this cast throws.
                override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                    oldItems[oldPosition].chatJid == (newItems[newPosition] as ChatsHistoryItem).chatJid

                // Contents compare by equals, so a change held only in the maps is not seen here
                // and needs notifyChatChanged.
                override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                    oldItems[oldPosition] == newItems[newPosition]
            })
        }
    }
}
