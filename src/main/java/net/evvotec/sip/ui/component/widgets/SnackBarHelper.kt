package net.evvotec.sip.ui.component.widgets

import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/**
 * Shows a snackbar with the given text (or text resource) for the given Snackbar duration, with an
 * action button when [actionTextRes] is set.
 */
class SnackBarHelper private constructor(
    private val text: CharSequence?,
    @StringRes private val textRes: Int,
    private val duration: Int
) {
    constructor(text: CharSequence, duration: Int) : this(text, 0, duration)

    constructor(@StringRes textRes: Int, duration: Int) : this(null, textRes, duration)

    @StringRes
    var actionTextRes: Int = 0

    var actionListener: View.OnClickListener? = null

    @IdRes
    private var anchorViewId: Int = View.NO_ID

    /** The snackbar shows above the view with this id (e.g. a bottom navigation) instead of at the bottom. */
    fun anchorTo(@IdRes viewId: Int): SnackBarHelper = apply { anchorViewId = viewId }

    /** Shows the snackbar in [root], anchored to the view set by [anchorTo] when [root] holds it. */
    fun attachTo(root: View): Snackbar? = show(root)

    /** Shows the snackbar on [view]; nothing is shown without a view. */
    fun show(view: View?): Snackbar? {
        view ?: return null
        val message = text ?: view.context.getString(textRes)
        return Snackbar.make(view, message, duration).apply {
            if (actionTextRes != 0) setAction(actionTextRes, actionListener)
            if (anchorViewId != View.NO_ID) view.findViewById<View>(anchorViewId)?.let { anchorView = it }
            show()
        }
    }
}
