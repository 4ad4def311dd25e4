package net.evvotec.sip.ui.component.adapters

import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import net.evvotec.sip.domain.model.settings.huntgroups.HuntGroup

/**
 * One switch a hunt group: its name, on while the agent is logged in. Toggling it hands the group,
 * the new state and a callback that binds the row again, back to the group's state, to [onSwitch].
 */
class HuntGroupsAdapter(
    private val onSwitch: (HuntGroup, Boolean, () -> Unit) -> Unit
) : ListAdapter<HuntGroup, HuntGroupsAdapter.ViewHolder>(DIFF) {

    class ViewHolder(val switch: SwitchCompat) : RecyclerView.ViewHolder(switch)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val switch = SwitchCompat(parent.context)
        switch.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        switch.setPadding(padding, padding, padding, padding)
        return ViewHolder(switch)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val huntGroup = getItem(position)
        val switch = holder.switch
        switch.setOnCheckedChangeListener(null)
        switch.text = huntGroup.name
        switch.isChecked = huntGroup.enabled
        switch.setOnCheckedChangeListener { _, isChecked ->
            onSwitch(huntGroup, isChecked) { notifyItemChanged(holder.bindingAdapterPosition) }
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<HuntGroup>() {
            override fun areItemsTheSame(oldItem: HuntGroup, newItem: HuntGroup) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: HuntGroup, newItem: HuntGroup) = oldItem == newItem
        }
    }
}
