package net.evvotec.sip.ui.component.adapters.chat.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.ui.mvp.model.chat.ChatAttachmentItem

/**
 * Chat row for an image or video the user sent, shown as a preview picture loaded from the local
 * copy when there is one, else from the download URL.
 * Its fields are filled by UserComponent.injectOutgoingAttachmentPreviewViewHolder when the adapter creates it.
 */
class OutgoingAttachmentPreviewViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup) :
    BaseChatAttachmentViewHolder(layoutInflater.inflate(R.layout.list_item_chat_outgoing_attachment_preview, parent, false)) {

    @Inject
    lateinit var glideRequestManager: RequestManager

    private val previewView: ImageView = itemView.findViewById(R.id.attachment_file_preview)!!

    override fun bind(chatItem: ChatAttachmentItem, listener: AttachmentActionsListener?) {
        super.bind(chatItem, listener)
        val attachment = chatItem.attachment
        if (this::glideRequestManager.isInitialized) {
            glideRequestManager.load(attachment.localPath ?: attachment.url).into(previewView)
        }
    }
}
