/*
 * Binds a list of chats to rows that show a name and an avatar. The adapter reports a tapped chat
 * through an optional callback.
 */
package net.evvotec.sip.ui.component.adapters.chatschooser

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import net.evvotec.sip.ui.mvp.model.chat.UiChatDisplayInfo

class ChatsChooserAdapter : RecyclerView.Adapter<ChatsChooserViewHolder>() {

    interface ICallback {

        fun onChatSelected(chat: UiChatDisplayInfo)
    }

    /**
     * When this is null, taps on rows do nothing.
     */
    var callback: ICallback? = null

    /**
     * Assigning a new list does not refresh the rows by itself. The count and each bind read
     * whatever list is current.
     */
    var chats = emptyList<UiChatDisplayInfo>()

    override fun getItemCount() = chats.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatsChooserViewHolder {
        return ChatsChooserViewHolder(LayoutInflater.from(parent.context), parent)
    }

    override fun onBindViewHolder(holder: ChatsChooserViewHolder, position: Int) {
        // A position outside the list leaves the holder unchanged.
        val chat = chats.getOrNull(position) ?: return
        holder.nameView.text = chat.name
        val avatarView = holder.avatarView
        val avatarUrl = chat.avatarUrl
        // The view tag caches the loaded URL, so rebinding the same URL skips a reload. A null URL
        // always resets to the chat's default avatar.
        if (avatarUrl == null || avatarView.tag != avatarUrl) {
            avatarView.tag = avatarUrl
            if (avatarUrl == null) {
                avatarView.setAvatar(chat.defaultAvatar)
            } else {
                avatarView.setAvatar(avatarUrl, R.drawable.ic_main_avatar)
            }
        }
        // The listener captures the chat bound at this position, so it is replaced on every bind.
        holder.itemView.setOnClickListener {
            callback?.onChatSelected(chat)
        }
    }
}
