/*
 * A ListAdapter for company SMS chats that reuses the chats-history row layout. Submitted lists
 * are diffed by jid for identity and by equality for content, so only the rows that changed are
 * rebound. A row click reports the row's current adapter position.
 */
package net.evvotec.sip.ui.component.adapters.companysms

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import net.evvotec.sip.databinding.ItemChatsHistoryBinding
import net.evvotec.sip.ui.mvp.model.chat.CompanySmsChatUi
import net.evvotec.sipdata.utils.time.TimeUtils

/**
 * The company SMS chats of the recent list, one row each as the chats list shows a chat; a click
 * on a row gives its position to [onItemClick].
 */
class CompanySmsRecentAdapter(
    private val onItemClick: (Int) -> Unit
) : ListAdapter<CompanySmsChatUi, CompanySmsRecentAdapter.ViewHolder>(
    object : DiffUtil.ItemCallback<CompanySmsChatUi>() {
        /**
         * Two entries are the same chat when their jids are equal; any other field change only
         * rebinds that row.
         */
        override fun areItemsTheSame(oldItem: CompanySmsChatUi, newItem: CompanySmsChatUi) = oldItem.jid == newItem.jid

        override fun areContentsTheSame(oldItem: CompanySmsChatUi, newItem: CompanySmsChatUi) = oldItem == newItem
    }
) {

    class ViewHolder(val binding: ItemChatsHistoryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemChatsHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.run {
            title.text = item.title
            lastMessage.text = item.lastMessage
            // A time of 0 or less shows no time.
            time.text = if (item.lastMessageTime > 0L) TimeUtils.formatDate(root.context, item.lastMessageTime) else null
            unreadCount.text = item.unreadCount.toString()
            // The count text is always set but shown only when it is above zero.
            unreadCount.visibility = if (item.unreadCount > 0L) View.VISIBLE else View.GONE
            // The presence image is cleared because rows are recycled from other chats.
            presence.setImageDrawable(null)
            // The position is read when the click happens, so it stays correct after moves; while
            // the row is being removed it can be -1.
            root.setOnClickListener { onItemClick(holder.bindingAdapterPosition) }
        }
    }
}
