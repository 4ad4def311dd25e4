/*
 * Keeps the chat items and maps each one to one of seven view types: incoming or outgoing text,
 * four attachment forms, and the typing row. Whenever typingUsers is non-empty, the typing row
 * sits after all items: getItemCount adds one row, getItemViewType returns TYPE_TYPING for any
 * position past the items, and onBindViewHolder hands that row typingUsers. Every setter replaces
 * its state and calls notifyDataSetChanged, so the whole list rebinds. The selection is kept as an
 * item id rather than a position, so it follows the item when the list changes.
 */
package net.evvotec.sip.ui.component.adapters.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.domain.model.messaging.MessageReaction
import net.evvotec.sip.ui.component.adapters.chat.viewholders.BaseChatAttachmentViewHolder
import net.evvotec.sip.ui.component.adapters.chat.viewholders.BaseChatItemViewHolder
import net.evvotec.sip.ui.component.adapters.chat.viewholders.ChatAttachmentPreviewViewHolder
import net.evvotec.sip.ui.component.adapters.chat.viewholders.ChatAttachmentViewHolder
import net.evvotec.sip.ui.component.adapters.chat.viewholders.OutgoingAttachmentPreviewViewHolder
import net.evvotec.sip.ui.component.adapters.chat.viewholders.OutgoingAttachmentViewHolder
import net.evvotec.sip.ui.component.adapters.chat.viewholders.UserTypingViewHolder
import net.evvotec.sip.ui.mvp.model.chat.ChatAttachmentItem
import net.evvotec.sip.ui.mvp.model.chat.ChatItem
import net.evvotec.sip.ui.mvp.model.chat.ChatMessageItem

/**
 * The rows of a chat: text messages, files (as a file row or as a preview, incoming or sent) and,
 * last, the typing indicator while somebody types. Rows are created with their fields injected
 * from the user component.
 */
class ChatAdapter(
    private val component: UserComponent?,
    private val attachmentListener: BaseChatAttachmentViewHolder.AttachmentActionsListener?,
    /** Takes the id of the message a tapped reply quote names. */
    private val replyClickListener: (String) -> Unit,
    private val itemClickListener: (ChatItem) -> Unit
) : RecyclerView.Adapter<BaseChatItemViewHolder>() {

    private val items = ArrayList<ChatItem>()
    private var selectedId: String? = null
    var typingUsers: Collection<*> = emptyList<Any>()
        private set

    /**
     * Only ChatItem elements are kept, and anything else is dropped silently. For example,
     * [message, "x", attachment] becomes two rows.
     */
    fun setItems(chatItems: List<*>) {
        items.clear()
        chatItems.filterIsInstanceTo(items)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): ChatItem? = items.getOrNull(position)

    /**
     * Returns -1 when no item has this id; a null id matches the first item whose id is null.
     */
    fun positionOf(id: String?): Int = items.indexOfFirst { it.id == id }

    fun setTyping(users: Collection<*>) {
        typingUsers = users
        notifyDataSetChanged()
    }

    fun setSelection(id: String?) {
        selectedId = id
        notifyDataSetChanged()
    }

    /**
     * For example, 10 items with two users typing give 11 rows, and position 10 is the typing row.
     */
    override fun getItemCount(): Int = items.size + if (typingUsers.isEmpty()) 0 else 1

    override fun getItemViewType(position: Int): Int {
        // Any position past the items has no item, and that is the only way TYPE_TYPING is chosen.
        val item = items.getOrNull(position) ?: return TYPE_TYPING
        if (item is ChatAttachmentItem) {
            val preview = item.attachment.hasPreview()
            // Direction and whether the attachment has a preview together pick one of the four
            // attachment types.
            return when {
                item.incoming && preview -> TYPE_ATTACHMENT_PREVIEW
                item.incoming -> TYPE_ATTACHMENT
                preview -> TYPE_OUTGOING_ATTACHMENT_PREVIEW
                else -> TYPE_OUTGOING_ATTACHMENT
            }
        }
        return if (item.isIncoming()) TYPE_MESSAGE else TYPE_OUTGOING_MESSAGE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseChatItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Each holder first gets its type-specific injection, then injectBaseChatItemViewHolder on
        // the same object. With a null component neither runs, and the preview holders then skip
        // loading images because their request manager stays uninitialized.
        return when (viewType) {
            TYPE_TYPING -> UserTypingViewHolder(inflater, parent, component)
            TYPE_ATTACHMENT -> ChatAttachmentViewHolder(inflater, parent).also { component?.injectChatAttachmentViewHolder(it) }
            TYPE_ATTACHMENT_PREVIEW -> ChatAttachmentPreviewViewHolder(inflater, parent).also { component?.injectChatAttachmentPreviewViewHolder(it) }
            TYPE_OUTGOING_ATTACHMENT -> OutgoingAttachmentViewHolder(inflater, parent).also { component?.injectOutgoingAttachmentViewHolder(it) }
            TYPE_OUTGOING_ATTACHMENT_PREVIEW -> OutgoingAttachmentPreviewViewHolder(inflater, parent).also { component?.injectOutgoingAttachmentPreviewViewHolder(it) }
            TYPE_OUTGOING_MESSAGE -> MessageViewHolder(inflater.inflate(R.layout.list_item_chat_outgoing_message, parent, false))
            else -> MessageViewHolder(inflater.inflate(R.layout.list_item_chat_message, parent, false))
        }.also { component?.injectBaseChatItemViewHolder(it) }
    }

    override fun onBindViewHolder(holder: BaseChatItemViewHolder, position: Int) {
        // The typing row is handled first because it has no backing item; items.getOrNull would
        // give null for its position.
        if (holder is UserTypingViewHolder) {
            holder.bind(typingUsers)
            return
        }
        val item = items.getOrNull(position) ?: return
        // A row is selected only when its id is non-null and equals selectedId, so a null
        // selectedId selects nothing.
        holder.itemView.isSelected = item.id != null && item.id == selectedId
        // The cast to ChatAttachmentItem depends on getItemViewType having chosen an attachment
        // type only for that class.
        when (holder) {
            is BaseChatAttachmentViewHolder -> holder.bind(item as ChatAttachmentItem, attachmentListener)
            is MessageViewHolder -> {
                // Items that are not ChatMessageItem still show their text, but their sender,
                // reply quote and reactions are hidden.
                val message = item as? ChatMessageItem
                holder.senderView.visibility = if (message?.senderName.isNullOrEmpty()) View.GONE else View.VISIBLE
                holder.senderView.text = message?.senderName
                holder.textView.text = item.text
                val reply = message?.reply
                holder.replyView.visibility = if (reply == null) View.GONE else View.VISIBLE
                holder.replyView.text = reply?.text
                // The listener is set again on every bind because holders are recycled; a tap
                // passes the quoted message's id.
                holder.replyView.setOnClickListener { reply?.let { replyClickListener(it.messageId) } }
                // Only Reaction entries count. Each one is shown as its emoji and count, separated
                // by two spaces, e.g. "<emoji> 3  <emoji> 1".
                val reactions = message?.reactions.orEmpty().filterIsInstance<MessageReaction.Reaction>()
                holder.reactionsView.visibility = if (reactions.isEmpty()) View.GONE else View.VISIBLE
                holder.reactionsView.text = reactions.joinToString("  ") { "${it.emoji} ${it.count}" }
                holder.itemView.setOnClickListener { itemClickListener(item) }
            }
        }
    }

    /**
     * The non-null assertions make creation fail at once if either message layout lacks one of the
     * four ids.
     */
    class MessageViewHolder(view: View) : BaseChatItemViewHolder(view) {
        val senderView: TextView = view.findViewById(R.id.sender)!!
        val textView: TextView = view.findViewById(R.id.text)!!
        val replyView: TextView = view.findViewById(R.id.reply_quote)!!
        val reactionsView: TextView = view.findViewById(R.id.reactions)!!
    }

    companion object {
        /**
         * These values are the view types RecyclerView recycles by, so each must stay distinct.
         */
        const val TYPE_MESSAGE = 1
        const val TYPE_OUTGOING_MESSAGE = 2
        const val TYPE_ATTACHMENT = 6
        const val TYPE_ATTACHMENT_PREVIEW = 7
        const val TYPE_OUTGOING_ATTACHMENT = 8
        const val TYPE_OUTGOING_ATTACHMENT_PREVIEW = 9
        const val TYPE_TYPING = 100
    }
}
