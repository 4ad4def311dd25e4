package net.evvotec.sip.ui.component.widgets.activecall

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.ui.listeners.ViewClickDispatcher

/**
 * The call screen's network-quality warning: a tap runs [onClick] while it is [clickable].
 */
class NetworkQualityLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    @set:JvmName("setQualityClickable")
    var clickable: Boolean = true

    var onClick: (() -> Unit)? = null

    init {
        setOnClickListener(ViewClickDispatcher(this, 1))
    }
}
