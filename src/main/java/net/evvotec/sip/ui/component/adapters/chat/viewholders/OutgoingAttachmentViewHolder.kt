package net.evvotec.sip.ui.component.adapters.chat.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup
import com.necam.mobileuc.R

/**
 * Chat row for a file the user sent shown as a file: name, size and load progress.
 */
class OutgoingAttachmentViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup) :
    BaseChatAttachmentViewHolder(layoutInflater.inflate(R.layout.list_item_chat_outgoing_attachment, parent, false))
