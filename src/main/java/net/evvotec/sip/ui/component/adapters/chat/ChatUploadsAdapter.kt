/*
 * Shows the files being uploaded, one row each with a thumbnail, name, progress and an action
 * button. setUploads replaces all records, and updateUploadStatus changes one record's status by
 * id and rebinds that row. The failed state decides both the action button's icon and which
 * listener method a tap calls.
 */
package net.evvotec.sip.ui.component.adapters.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.ui.mvp.model.chat.UiLoadFileStatus
import net.evvotec.sip.ui.mvp.model.chat.UiUploadFileRecord

/**
 * The strip above the chat input listing the files being uploaded: a thumbnail, the name, the
 * progress, and a button that cancels the upload (or retries it after an error).
 * Its fields are filled by UserComponent.injectChatUploadsAdapter.
 */
class ChatUploadsAdapter(private val listener: IUploadActionsListener?) :
    RecyclerView.Adapter<ChatUploadsAdapter.UploadViewHolder>() {

    interface IUploadActionsListener {
        fun onCancelUpload(record: UiUploadFileRecord)
        fun onRetryUpload(record: UiUploadFileRecord)
    }

    /**
     * bind checks whether this field is initialized, so without injection the rows simply show no
     * thumbnail.
     */
    @Inject
    lateinit var glideRequestManager: RequestManager

    private val records = ArrayList<UiUploadFileRecord>()

    fun setUploads(uploads: List<UiUploadFileRecord>) {
        records.clear()
        records.addAll(uploads)
        notifyDataSetChanged()
    }

    /** Updates the status of the record with this id (its source path); unknown ids are ignored. */
    fun updateUploadStatus(sourcePath: String?, status: UiLoadFileStatus) {
        // The record object itself is changed; setUploads stored references, so the caller's list
        // sees the new status too.
        val index = records.indexOfFirst { it.id == sourcePath }
        if (index >= 0) {
            records[index].status = status
            notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int = records.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadViewHolder =
        UploadViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_chat_upload, parent, false))

    override fun onBindViewHolder(holder: UploadViewHolder, position: Int) {
        val record = records[position]
        holder.fileName.text = record.fileName
        val status = record.status
        val failed = status.state == UiLoadFileStatus.State.LOAD_ERROR
        // INVISIBLE rather than GONE keeps the row's layout the same while it shows the retry
        // icon.
        holder.progress.visibility = if (failed) View.INVISIBLE else View.VISIBLE
        // A negative progress means unknown. For example, -1 gives an indeterminate bar, and 40
        // sets a determinate bar to 40.
        holder.progress.isIndeterminate = status.progress < 0
        if (status.progress >= 0) {
            holder.progress.progress = status.progress
        }
        holder.action.setImageResource(if (failed) R.drawable.ic_upload_retry else R.drawable.ic_close_24)
        holder.action.setOnClickListener {
            // failed is captured at bind time; a status change calls notifyItemChanged, which
            // rebinds the row and replaces this listener.
            if (failed) listener?.onRetryUpload(record) else listener?.onCancelUpload(record)
        }
        if (this::glideRequestManager.isInitialized) {
            // The record id, which is its source path, is the image source for the thumbnail.
            glideRequestManager.load(record.id).into(holder.thumbnail)
        }
    }

    class UploadViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.attachment_file_preview)!!
        val fileName: TextView = view.findViewById(R.id.file_name)!!
        val progress: ProgressBar = view.findViewById(R.id.progress)!!
        val action: ImageView = view.findViewById(R.id.action)!!
    }
}
