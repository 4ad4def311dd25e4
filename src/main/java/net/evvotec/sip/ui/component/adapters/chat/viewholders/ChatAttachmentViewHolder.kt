package net.evvotec.sip.ui.component.adapters.chat.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup
import com.necam.mobileuc.R

/**
 * Chat row for an incoming file shown as a file: name, size and load progress.
 */
class ChatAttachmentViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup) :
    BaseChatAttachmentViewHolder(layoutInflater.inflate(R.layout.list_item_chat_attachment, parent, false))
