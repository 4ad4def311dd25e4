/*
 * Fills one chat row from the item, plus the live values the adapter passes in beside it. The
 * holder keeps no state between binds. Every view is set on each call, including the cleared
 * cases, so a recycled holder shows nothing from its previous chat.
 */
package net.evvotec.sip.ui.component.adapters.messagehistory

import android.view.View
import net.evvotec.sip.databinding.ItemChatsHistoryBinding
import net.evvotec.sipdata.utils.time.TimeUtils
import net.evvotec.sip.ui.mvp.model.chat.UiChatContact
import net.evvotec.sip.ui.mvp.model.chatshistory.ChatsHistoryItem
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.utils.ui.MultiSelectorIds
import net.evvotec.sip.utils.ui.SwappingHolderFixed

/**
 * A chat row: its title, its last message (or who is typing), the time of the last message, the
 * unread count (marked with "@" when the user is mentioned) and the chat's presence.
 */
class ChatHistoryViewHolder(
    val binding: ItemChatsHistoryBinding,
    multiSelector: MultiSelectorIds
) : SwappingHolderFixed(binding.root, multiSelector) {

    fun bind(
        item: ChatsHistoryItem,
        unreadCount: Int,
        hasMentions: Boolean,
        presence: UiPresenceStatus?,
        typingParticipants: Collection<UiChatContact>?
    ) {
        binding.title.text = item.title
        // While anyone is typing, the typing names take over the last-message line. A contact with
        // no name shows its jid, or an empty string if it has neither. For example, A and B typing
        // gives "A, B…".
        binding.lastMessage.text = if (typingParticipants.isNullOrEmpty()) {
            item.lastMessage
        } else {
            typingParticipants.joinToString { it.name ?: it.jid.orEmpty() } + "…"
        }
        // A time of zero or less counts as no message and clears the text.
        binding.time.text = if (item.lastMessageTime > 0L) {
            TimeUtils.formatDate(binding.root.context, item.lastMessageTime)
        } else null
        // The badge also shows for a mention with no unread messages, in which case it reads "@0".
        binding.unreadCount.visibility = if (unreadCount > 0 || hasMentions) View.VISIBLE else View.GONE
        binding.unreadCount.text = if (hasMentions) "@$unreadCount" else unreadCount.toString()
        if (presence != null) {
            binding.presence.setImageResource(presence.iconRes)
        } else {
            binding.presence.setImageDrawable(null)
        }
    }
}
