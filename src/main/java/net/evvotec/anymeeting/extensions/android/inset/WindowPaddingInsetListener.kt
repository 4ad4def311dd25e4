package net.evvotec.anymeeting.extensions.android.inset

import android.view.View
import android.view.WindowInsets

/**
 * Pads the view by the system window insets on the sides in [sides]: 1 top, 2 bottom, 4 start and
 * end.
 */
class WindowPaddingInsetListener(private val sides: Int) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        @Suppress("DEPRECATION")
        v.setPadding(
            if (sides and 4 != 0) insets.systemWindowInsetLeft else v.paddingLeft,
            if (sides and 1 != 0) insets.systemWindowInsetTop else v.paddingTop,
            if (sides and 4 != 0) insets.systemWindowInsetRight else v.paddingRight,
            if (sides and 2 != 0) insets.systemWindowInsetBottom else v.paddingBottom,
        )
        return insets
    }
}
