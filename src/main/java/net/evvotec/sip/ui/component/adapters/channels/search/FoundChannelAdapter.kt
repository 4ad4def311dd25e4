/*
 * Shows the mixed items of a channel search, choosing a row layout by the item's subclass and
 * diffing submitted lists with DIFF. Found channels keep their identity across lists by class and
 * jid; any other item counts as the same only when it is equal. Presence statuses live in a map
 * beside the list, keyed by jid. updatePresence therefore just stores a status and rebinds the
 * matching rows, while setChannelJoined submits a list with copied items. Both the join button and
 * the presence icon are worked out at bind time.
 */
package net.evvotec.sip.ui.component.adapters.channels.search

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import net.evvotec.sip.ui.component.widgets.avatar.AvatarView
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

/**
 * The rows of a channel search section: headers, loading placeholders, footers and found channels.
 * A public channel the user is not in has a join button; presence is kept per jid and shown on the
 * rows that have it.
 */
class FoundChannelAdapter(
    private val onItemClick: (UiFoundChannelItem.FoundChannel) -> Unit,
    private val onJoinButtonClick: ((String) -> Unit)? = null
) : ListAdapter<UiFoundChannelItem, RecyclerView.ViewHolder>(DIFF) {

    /**
     * Not cleared when a new list is submitted, so a status stays known for a jid that reappears
     * later.
     */
    private val presences = HashMap<String, UiPresenceStatus>()

    /**
     * The when has no else branch, so these four subclasses are all the item kinds there are.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is UiFoundChannelItem.Header -> TYPE_HEADER
        is UiFoundChannelItem.Placeholder -> TYPE_PLACEHOLDER
        is UiFoundChannelItem.Footer -> TYPE_FOOTER
        is UiFoundChannelItem.FoundChannel -> TYPE_CHANNEL
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(inflater.inflate(R.layout.list_item_found_channel_header, parent, false))
            TYPE_PLACEHOLDER -> PlaceholderViewHolder(inflater.inflate(R.layout.list_item_found_channel_placeholder, parent, false))
            TYPE_FOOTER -> FooterViewHolder(inflater.inflate(R.layout.list_item_found_channel_footer, parent, false))
            else -> ChannelViewHolder(inflater.inflate(R.layout.list_item_found_channel, parent, false))
        }
    }

    /**
     * The casts hold because getItemViewType and onCreateViewHolder pair each subclass with its
     * own holder type; placeholders have nothing to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is UiFoundChannelItem.Header -> (holder as HeaderViewHolder).bind(item)
            is UiFoundChannelItem.Footer -> (holder as FooterViewHolder).bind(item)
            is UiFoundChannelItem.FoundChannel -> (holder as ChannelViewHolder).bind(item)
            is UiFoundChannelItem.Placeholder -> Unit
        }
    }

    /** Marks the public channel [jid] joined or not; other rows stay as they are. */
    fun setChannelJoined(jid: String, joined: Boolean) {
        // Example: a Public item with jid "a" and isJoined false. setChannelJoined("a", true)
        // copies it with isJoined true, so the lists differ. DIFF then finds it is the same item
        // with new contents, and only that row rebinds. Calling again with true changes nothing,
        // the lists compare equal, and no list is submitted.
        val list = currentList
        val updated = list.map {
            if (it is UiFoundChannelItem.FoundChannel.Public && it.chatJid == jid && it.isJoined != joined) it.copy(isJoined = joined) else it
        }
        if (updated != list) submitList(updated)
    }

    fun updatePresence(item: UiFoundChannelItem.FoundChannel, presence: UiPresenceStatus) {
        // An item with no jid is ignored, because there is no key to store its presence under.
        val jid = item.jid ?: return
        presences[jid] = presence
        // Every found channel with this jid is rebound, not just the item passed in.
        currentList.forEachIndexed { index, it ->
            if (it is UiFoundChannelItem.FoundChannel && it.jid == jid) notifyItemChanged(index)
        }
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = checkNotNull(view.findViewById(R.id.title))
        private val viewAll: TextView = checkNotNull(view.findViewById(R.id.view_all))

        fun bind(item: UiFoundChannelItem.Header) {
            title.text = item.title
            // The view-all link is hidden when the header has none; LinkMovementMethod makes any
            // link spans in the text react to taps.
            viewAll.isVisible = item.viewAll != null
            viewAll.text = item.viewAll
            viewAll.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val text: TextView = checkNotNull(view.findViewById(R.id.text))

        fun bind(item: UiFoundChannelItem.Footer) {
            // The footer parts are joined with spaces into a SpannableStringBuilder, so spans
            // inside the parts, such as links, are kept.
            text.text = item.text.joinTo(android.text.SpannableStringBuilder(), " ")
            text.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Declared inner so it can read presences and the two callbacks of the adapter.
     */
    inner class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val avatar: AvatarView = checkNotNull(view.findViewById(R.id.avatar))
        private val presence: ImageView = checkNotNull(view.findViewById(R.id.presence))
        private val title: TextView = checkNotNull(view.findViewById(R.id.title))
        private val subtitle: TextView = checkNotNull(view.findViewById(R.id.subtitle))
        private val joinButton: Button = checkNotNull(view.findViewById(R.id.join_button))

        fun bind(item: UiFoundChannelItem.FoundChannel) {
            title.text = item.title
            subtitle.text = item.subtitle
            subtitle.isVisible = !item.subtitle.isNullOrEmpty()
            // Contact items get the person placeholder; every other channel kind gets the
            // conversation placeholder.
            val placeholder = if (item is UiFoundChannelItem.FoundChannel.Contact) R.drawable.ic_main_avatar
            else R.drawable.ic_conversations_avatar
            avatar.setAvatar(item.avatarUrl, placeholder)
            val status = item.jid?.let { presences[it] }
            // The icon shows only when the item kind has presence and a status was stored for its
            // jid. Visibility is set on every bind because holders are reused.
            presence.isVisible = item.hasPresence() && status != null
            status?.let { presence.setImageResource(it.iconRes) }
            val notJoined = item is UiFoundChannelItem.FoundChannel.Public && !item.isJoined
            // The button needs both a public channel the user has not joined and a join callback
            // to call.
            joinButton.isVisible = notJoined && onJoinButtonClick != null
            joinButton.setOnClickListener { item.jid?.let { onJoinButtonClick?.invoke(it) } }
            itemView.setOnClickListener { onItemClick(item) }
        }
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_PLACEHOLDER = 1
        const val TYPE_FOOTER = 2
        const val TYPE_CHANNEL = 3

        private val DIFF = object : DiffUtil.ItemCallback<UiFoundChannelItem>() {
            override fun areItemsTheSame(oldItem: UiFoundChannelItem, newItem: UiFoundChannelItem): Boolean =
                when {
                    // Two found channels are the same item only when they share a class and a
                    // non-null jid. So a Contact and a Public item with jid "x" are different
                    // items, and two items with null jids never match.
                    oldItem is UiFoundChannelItem.FoundChannel && newItem is UiFoundChannelItem.FoundChannel ->
                        oldItem::class == newItem::class && oldItem.jid == newItem.jid && oldItem.jid != null
                    else -> oldItem == newItem
                }

            // Any difference in the item's fields rebinds the row, including a change in isJoined.
            override fun areContentsTheSame(oldItem: UiFoundChannelItem, newItem: UiFoundChannelItem): Boolean =
                oldItem == newItem
        }
    }
}
