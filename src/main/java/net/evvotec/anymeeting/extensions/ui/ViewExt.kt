package net.evvotec.anymeeting.extensions.ui

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Shows this dialog over [fragment], which gets its button and dismiss callbacks. */
fun DialogFragment.showDialogFragment(fragment: Fragment) {
    show(fragment.childFragmentManager, tag)
}
