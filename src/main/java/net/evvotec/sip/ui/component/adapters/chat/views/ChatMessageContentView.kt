/*
 * Lays out a chat message as a vertical stack of an optional reply preview, the text and the
 * reactions. Measuring runs in two passes. The LinearLayout pass sets this view's size and each
 * child's height. A second pass then measures the children again at exact sizes, reusing those
 * heights.
 */
package net.evvotec.sip.ui.component.adapters.chat.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.necam.mobileuc.R
import net.evvotec.sip.ui.component.widgets.ReplyContentView

class ChatMessageContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val replyContainerView: ReplyContentView
    val textView: TextView
    val reactionsView: TextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        
        // Inflates into this view, so the findViewById calls below locate the children.
        inflate(context, R.layout.view_chat_message_content, this)
        
        replyContainerView = findViewById(R.id.reply_container)
        textView = findViewById(R.id.text)
        reactionsView = findViewById(R.id.reactions)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The later measure calls read measuredWidth and the children's measured heights, so
        // super.onMeasure must run first. For example, 640 px wide with 20 px padding on each side
        // leaves 600 px.
        val contentWidth = measuredWidth - paddingLeft - paddingRight
        val textWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY)
        // Each height here is the one from the first pass, fixed as EXACTLY, so only the widths
        // change. This view's own measured size stays as super set it.
        textView.measure(
            textWidthSpec,
            MeasureSpec.makeMeasureSpec(textView.measuredHeight, MeasureSpec.EXACTLY),
        )
        reactionsView.measure(
            MeasureSpec.makeMeasureSpec(
                textWidthSpec,
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(reactionsView.measuredHeight, MeasureSpec.EXACTLY)
        )
        // A hidden reply container is not measured again. A visible one loses its side margins, so
        // 600 px with 12 px margins on each side gives 576 px.
        if (replyContainerView.visibility == View.VISIBLE) {
            val layoutParams = replyContainerView.layoutParams as ViewGroup.MarginLayoutParams
            replyContainerView.measure(
                MeasureSpec.makeMeasureSpec(contentWidth - (layoutParams.leftMargin + layoutParams.rightMargin), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(replyContainerView.measuredHeight, MeasureSpec.EXACTLY),
            )
        }
    }
}
