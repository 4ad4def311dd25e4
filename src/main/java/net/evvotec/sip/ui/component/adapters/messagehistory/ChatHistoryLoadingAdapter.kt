/*
 * Fills a list with a fixed set of placeholder rows that carry no data, so there is nothing to
 * diff or bind.
 */
package net.evvotec.sip.ui.component.adapters.messagehistory

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.evvotec.sip.databinding.ListItemViewSkeletonBinding

/** The skeleton rows shown in place of the chats list while its first page loads. */
class ChatHistoryLoadingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The count does not depend on any data, so the placeholder block always has the same height.
     */
    override fun getItemCount(): Int = SKELETON_ROWS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            ListItemViewSkeletonBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
        ) {}

    /**
     * Every skeleton row looks the same, so binding has nothing to set.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    private companion object {
        const val SKELETON_ROWS = 10
    }
}
