package net.evvotec.sip.ui.component.adapters.contactcard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import net.evvotec.sip.domain.model.callhistory.CallLogRecord
import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * The rows of the contact card: the presence note, the contact's data rows and call records. Each
 * row shows a label over a value; rows with an action react to a click, and data rows may be copied
 * with a long click.
 */
class ContactDataAdapter(private val context: Context) : RecyclerView.Adapter<ContactDataAdapter.ViewHolder>() {

    interface IItemActionsListener {
        fun onSmsClick(number: String)

        fun onChatClick(position: Int)
    }

    var itemActionsListener: IItemActionsListener? = null

    /** Whether hunt-group calls among the records show who they came through. */
    var isHgCallHistoryAvailable = false

    val items: MutableList<Item> = mutableListOf()

    sealed class Item {
        /** The contact's presence note; [onClick] edits it where it may be edited. */
        class PresenceNote(val note: String, val editable: Boolean, val onClick: (() -> Unit)?) : Item()

        /** One piece of the contact's data. */
        class Data(
            val label: String,
            val value: String,
            val onClick: (() -> Unit)? = null,
            val onLongClick: (() -> Boolean)? = null
        ) : Item()

        /** A call record; [onClick] offers its actions (block, report spam) where there are any. */
        class CallLogRow(val record: CallLogRecord, val sameDate: Boolean, val onClick: (() -> Unit)? = null) : Item()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.contact_data_label)
        val value: TextView = view.findViewById(R.id.contact_data_value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_contact_data, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val onClick: (() -> Unit)?
        var onLongClick: (() -> Boolean)? = null
        when (val item = items[position]) {
            is Item.PresenceNote -> {
                holder.label.text = context.getString(R.string.label_status_message)
                holder.value.text = item.note
                onClick = item.onClick
            }
            is Item.Data -> {
                holder.label.text = item.label
                holder.value.text = item.value
                onClick = item.onClick
                onLongClick = item.onLongClick
            }
            is Item.CallLogRow -> {
                val record = item.record
                // Records of one day share the date, shown on the first of them only.
                holder.label.text = if (item.sameDate) "" else java.text.DateFormat.getDateInstance().format(java.util.Date(record.date))
                val caller = if (isHgCallHistoryAvailable && record.isHuntGroupCall && record.hgName.isNotEmpty()) {
                    " (${record.hgName})"
                } else {
                    ""
                }
                holder.value.text = (PhoneUtils.formatPhoneNumber(record.phoneNumber) ?: record.phoneNumber) + caller
                onClick = item.onClick
            }
        }
        holder.itemView.setOnClickListener(onClick?.let { action -> View.OnClickListener { action() } })
        holder.itemView.isClickable = onClick != null
        holder.itemView.setOnLongClickListener(onLongClick?.let { action -> View.OnLongClickListener { action() } })
    }
}
