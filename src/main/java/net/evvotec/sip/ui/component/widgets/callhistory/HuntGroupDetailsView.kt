package net.evvotec.sip.ui.component.widgets.callhistory

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView

/**
 * The details line of a hunt group call: the group's name and the time, and for an answered
 * incoming call its status and who answered. [requestBy] tells that the call type icon is shown
 * beside it.
 */
class HuntGroupDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    var requestBy: Boolean = false
        private set

    fun setDetails(
        entry: String,
        hgStatus: String?,
        time: String,
        answeredBy: String?,
        requestBy: Boolean,
        selection: Int,
        onSelection: (Int) -> Unit
    ) {
        this.requestBy = requestBy
        val status = hgStatus.orEmpty().lowercase().replaceFirstChar { it.uppercase() }
        text = buildString {
            append(entry)
            if (status.isNotEmpty()) append(" · ").append(status)
            if (!answeredBy.isNullOrEmpty()) append(" · ").append(answeredBy)
            append(time)
        }
        onSelection(selection)
    }

    fun setDetails(entry: String, time: String, requestBy: Boolean) {
        this.requestBy = requestBy
        text = entry + time
    }

    fun setHgColor(@ColorInt color: Int) {
        setTextColor(color)
    }
}
