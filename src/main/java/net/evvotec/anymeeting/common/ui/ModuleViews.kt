/*
 * Helpers for the module's screens: a lookup that walks up the fragment tree for a callback, and
 * builders for the plain views screens lay out in code, namely a padded full-size vertical column,
 * a button and a label.
 */
package net.evvotec.anymeeting.common.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * The nearest parent fragment, or else the activity, that implements [T].
 */
inline fun <reified T> Fragment.findCallback(): T? {
    var parent: Fragment? = parentFragment
    while (parent != null) {
        if (parent is T) return parent
        parent = parent.parentFragment
    }
    return activity as? T
}

internal fun Context.verticalLayout() = LinearLayout(this).apply {
    orientation = LinearLayout.VERTICAL
    // 16 dp turned into pixels; at density 2.0 this gives 32 px on each side.
    val padding = (16 * resources.displayMetrics.density).toInt()
    setPadding(padding, padding, padding, padding)
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
}

internal fun Context.button(text: String, onClick: () -> Unit) = Button(this).apply {
    this.text = text
    setOnClickListener { onClick() }
}

internal fun Context.label(text: String) = TextView(this).apply { this.text = text }
