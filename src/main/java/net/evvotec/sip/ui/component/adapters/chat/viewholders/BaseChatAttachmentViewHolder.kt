package net.evvotec.sip.ui.component.adapters.chat.viewholders

import android.text.format.Formatter
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.necam.mobileuc.R
import java.lang.ref.WeakReference
import net.evvotec.sip.ui.mvp.model.chat.Attachment
import net.evvotec.sip.ui.mvp.model.chat.ChatAttachmentItem
import net.evvotec.sip.ui.mvp.model.chat.UiLoadFileStatus

/**
 * A chat row showing a file. A tap opens (or downloads) the file, a long tap selects the row for
 * the message actions; both go to the listener, held weakly so the row never keeps the screen.
 */
abstract class BaseChatAttachmentViewHolder(itemView: View) : BaseChatItemViewHolder(itemView) {

    interface AttachmentActionsListener {
        fun onAttachmentClicked(attachment: Attachment)
        fun onAttachmentSelected(attachment: Attachment)
    }

    var item: ChatAttachmentItem? = null
    var listenerWeakReference: WeakReference<AttachmentActionsListener?> = WeakReference(null)

    private val fileNameView: TextView? = itemView.findViewById(R.id.file_name)
    private val fileSizeView: TextView? = itemView.findViewById(R.id.file_size)
    private val progressView: ProgressBar? = itemView.findViewById(R.id.progress)

    init {
        itemView.setOnClickListener {
            item?.attachment?.let { listenerWeakReference.get()?.onAttachmentClicked(it) }
        }
        itemView.setOnLongClickListener {
            val attachment = item?.attachment
            if (attachment != null) {
                itemView.isSelected = true
                listenerWeakReference.get()?.onAttachmentSelected(attachment)
            }
            attachment != null
        }
    }

    open fun bind(chatItem: ChatAttachmentItem, listener: AttachmentActionsListener?) {
        item = chatItem
        listenerWeakReference = WeakReference(listener)
        val attachment = chatItem.attachment
        fileNameView?.text = attachment.fileName
        fileSizeView?.text = Formatter.formatShortFileSize(itemView.context, attachment.fileSize)
        showStatus(attachment.loadStatus)
    }

    /** Shows the progress bar while the file loads, with its percentage once it is known. */
    open fun showStatus(status: UiLoadFileStatus) {
        val progress = progressView ?: return
        val loading = status.state == UiLoadFileStatus.State.LOADING
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        progress.isIndeterminate = status.progress < 0
        if (status.progress >= 0) {
            progress.progress = status.progress
        }
    }
}
