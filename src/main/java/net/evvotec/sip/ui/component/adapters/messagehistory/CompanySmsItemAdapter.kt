package net.evvotec.sip.ui.component.adapters.messagehistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import net.evvotec.sip.databinding.ItemCompanySmsHistoryBinding
import net.evvotec.sip.ui.mvp.model.chat.CompanySmsItemUi
import net.evvotec.sipdata.utils.time.TimeUtils

/**
 * The company SMS row above the chats list: a list of one item, or of none when the user has no
 * company SMS chats. Clicking the row runs [onClickListener].
 */
object CompanySmsItemAdapter : ListAdapter<CompanySmsItemUi, CompanySmsItemAdapter.ViewHolder>(
    object : DiffUtil.ItemCallback<CompanySmsItemUi>() {
        override fun areItemsTheSame(oldItem: CompanySmsItemUi, newItem: CompanySmsItemUi) = true

        override fun areContentsTheSame(oldItem: CompanySmsItemUi, newItem: CompanySmsItemUi) = oldItem == newItem
    }
) {
    /** Its id, apart from the ids of the chat rows it shares the list with. */
    const val ITEM_ID = Long.MAX_VALUE

    var onClickListener: (() -> Unit)? = null

    init {
        setHasStableIds(true)
    }

    class ViewHolder(val binding: ItemCompanySmsHistoryBinding) : RecyclerView.ViewHolder(binding.root)

    /** The rows of [items]: the company SMS item among them, at most one. */
    fun createItems(items: List<*>): List<CompanySmsItemUi> = items.filterIsInstance<CompanySmsItemUi>().take(1)

    override fun getItemId(position: Int): Long = ITEM_ID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemCompanySmsHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.run {
            time.text = if (item.lastMessageTime > 0L) TimeUtils.formatDate(root.context, item.lastMessageTime) else null
            unreadCount.text = item.unreadCount.toString()
            unreadCount.visibility = if (item.unreadCount > 0L) View.VISIBLE else View.GONE
            root.setOnClickListener { onClickListener?.invoke() }
        }
    }
}
