package net.evvotec.sip.ui.component.widgets.callhistory

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt

/**
 * The title line of a call history row: an optional prefix (the caller's own name when the call
 * went through a caller id group), the name, and an optional count ("(3)") of grouped calls.
 * [setDetails] hands back through its callback which part the title shows in full (0: all).
 */
class CallTitleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val titleView = TextView(context).apply {
        maxLines = 1
        ellipsize = android.text.TextUtils.TruncateAt.END
    }
    private val countView = TextView(context)

    init {
        orientation = HORIZONTAL
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(countView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    val title: CharSequence get() = titleView.text

    fun setDetails(prefix: String?, name: String, count: String?, selection: Int, onSelection: (Int) -> Unit) {
        titleView.text = if (prefix.isNullOrEmpty()) name else "$prefix · $name"
        countView.text = count?.let { " $it" }
        countView.visibility = if (count.isNullOrEmpty()) GONE else VISIBLE
        onSelection(selection)
    }

    /** The color of the title text (the count follows it). */
    fun setTestColor(@ColorInt color: Int) {
        titleView.setTextColor(color)
        countView.setTextColor(color)
    }
}
