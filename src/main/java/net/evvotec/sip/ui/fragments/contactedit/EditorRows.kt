package net.evvotec.sip.ui.fragments.contactedit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.necam.mobileuc.R

/** Makes the container hold [count] editor rows, reusing the rows it has, and fills each with [bind]. */
internal fun ViewGroup.setChildren(count: Int, bind: (View, Int) -> Unit) {
    while (childCount > count) removeViewAt(childCount - 1)
    while (childCount < count) addView(LayoutInflater.from(context).inflate(R.layout.view_contact_editor_field, this, false))
    for (index in 0 until count) bind(getChildAt(index), index)
}
