/*
 * Shows each company SMS group as one checkable row of a single-choice list. A row's text is the
 * group's name and its formatted phone number joined by a newline, leaving out whichever is null.
 * The check mark follows the fixed selectedPosition, not later taps, and a tap only hands the
 * group to the callback.
 */
package net.evvotec.sip.ui.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import net.evvotec.sip.ui.mvp.model.chat.CompanySmsGroupUi
import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * The company SMS groups to send from, as single-choice rows (name and number) with the one at
 * [selectedPosition] checked; a tapped row's group goes to [onGroupClick].
 */
class ChooseCompanySmsGroupDialogAdapter(
    private val context: Context,
    private val groups: List<CompanySmsGroupUi>,
    private val selectedPosition: Int,
    private val onGroupClick: (CompanySmsGroupUi) -> Unit
) : BaseAdapter() {

    override fun getCount(): Int = groups.size

    override fun getItem(position: Int): CompanySmsGroupUi = groups[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled rows are reused as they are. The cast below holds because this platform
        // layout's root is a CheckedTextView.
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false)
        val group = getItem(position)
        (view as CheckedTextView).apply {
            text = listOfNotNull(group.name, group.phoneNumber?.let { PhoneUtils.formatNumber(it) }).joinToString("\n")
            isChecked = position == selectedPosition
        }
        // The listener is replaced on every bind, so a recycled row reports the group at its
        // current position.
        view.setOnClickListener { onGroupClick(group) }
        return view
    }
}
