/*
 * Keeps its own copy of the blocked numbers: setItems replaces the whole list and redraws every
 * row. Rows use the platform's two-line list item, with the name in text1 and the number in text2.
 * The formatted number is shown when present, otherwise the raw one.
 */
package net.evvotec.sip.ui.component.adapters.callblocking

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.evvotec.sip.ui.mvp.model.callblocking.CallBlockingUi

/**
 * Blocked numbers, one row each: the contact's name over the number. A click on a row goes to
 * [onItemClick] when there is one.
 */
class CallBlockingAdapter(
    private val onItemClick: ((CallBlockingUi.BlockedPhoneNumberUi) -> Unit)?
) : RecyclerView.Adapter<CallBlockingAdapter.ViewHolder>() {

    private val items = ArrayList<CallBlockingUi.BlockedPhoneNumberUi>()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(android.R.id.text1)
        val number: TextView = view.findViewById(android.R.id.text2)
    }

    /**
     * The elements are copied in, so later changes to the caller's list only show after another
     * setItems call.
     */
    fun setItems(list: List<CallBlockingUi.BlockedPhoneNumberUi>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.displayName
        // Falls back to the raw number when no formatted form exists.
        holder.number.text = item.formattedPhoneNumber ?: item.phoneNumber
        // With no onItemClick, rows still get a click listener, but it does nothing.
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }
}
