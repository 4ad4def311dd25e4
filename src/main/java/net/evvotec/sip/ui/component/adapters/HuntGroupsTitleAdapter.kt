package net.evvotec.sip.ui.component.adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The title row of one hunt group section: one row while [isTitleVisible], none otherwise. The
 * caller notifies the row's insertion or removal itself. [hasSectionAbove] spaces the title from
 * the section before it.
 */
class HuntGroupsTitleAdapter(private val title: String) : RecyclerView.Adapter<HuntGroupsTitleAdapter.ViewHolder>() {

    var isTitleVisible = false

    var hasSectionAbove = false

    class ViewHolder(val titleView: TextView) : RecyclerView.ViewHolder(titleView)

    override fun getItemCount(): Int = if (isTitleVisible) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val titleView = TextView(parent.context)
        titleView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(titleView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val padding = (16 * holder.titleView.resources.displayMetrics.density).toInt()
        holder.titleView.text = title
        holder.titleView.setPadding(padding, if (hasSectionAbove) 2 * padding else padding, padding, 0)
    }
}
