package net.evvotec.sip.ui.component.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/**
 * The dial pad's number field: the digit keys type into it through onKeyDown. With clear-hint-on-click
 * set, the first click on the field drops its hint.
 */
class DialpadEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : EditText(context, attrs, defStyleAttr) {

    private var clearHintOnClick = false

    fun setClearHintOnClick(clearHintOnClick: Boolean) {
        this.clearHintOnClick = clearHintOnClick
    }

    override fun performClick(): Boolean {
        if (clearHintOnClick) {
            hint = null
        }
        return super.performClick()
    }
}
