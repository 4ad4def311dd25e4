package net.evvotec.anymeeting.extensions.ui

import android.view.View
import android.view.WindowInsets

/** Hands [callback] the system window inset of [side] (1 top, 2 bottom) each time insets arrive. */
class InsetCallback(private val callback: (Int) -> Unit, private val side: Int) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        @Suppress("DEPRECATION")
        callback(if (side == 1) insets.systemWindowInsetTop else insets.systemWindowInsetBottom)
        return insets
    }
}
