/*
 * Holds the name and avatar views of one inflated chat chooser row for ChatsChooserAdapter to fill
 * in.
 */
package net.evvotec.sip.ui.component.adapters.chatschooser

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import net.evvotec.sip.ui.component.widgets.FontTextView
import net.evvotec.sip.ui.component.widgets.avatar.AvatarView

class ChatsChooserViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
    inflater.inflate(
        R.layout.view_chats_chooser_list_item,
        parent,
        false
    )
) {

    /**
     * checkNotNull throws IllegalStateException when the row is created if the layout lacks either
     * id.
     */
    val nameView: FontTextView = checkNotNull(itemView.findViewById(R.id.name))
    val avatarView: AvatarView = checkNotNull(itemView.findViewById(R.id.contact_icon))
}
