package net.evvotec.sip.ui.component.widgets

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ListAdapter
import androidx.appcompat.widget.ListPopupWindow

/** A drop-down list under [anchor]; picking an item tells [itemClickListener] and closes it. */
fun Context.createPopupList(
    adapter: ListAdapter,
    anchor: View,
    itemClickListener: AdapterView.OnItemClickListener
): ListPopupWindow = ListPopupWindow(this).apply {
    setAdapter(adapter)
    anchorView = anchor
    isModal = true
    setOnItemClickListener { parent, view, position, id ->
        itemClickListener.onItemClick(parent, view, position, id)
        dismiss()
    }
}
