package net.evvotec.sip.ui.component.adapters.chat.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of every row of the chat list. Subclasses that need user-scoped objects ask the
 * UserComponent to fill their fields.
 */
open class BaseChatItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
