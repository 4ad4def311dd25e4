/*
 * Lays out a chat message as a vertical stack of a reply preview, the message text and a reactions
 * line, inflated from one layout. After the normal LinearLayout measure pass, it measures those
 * children again at an exact width, so each spans the layout's inner width rather than its own
 * content width. Heights come from the first pass, and the layout's own measured size is not
 * changed.
 */
package net.evvotec.sip.ui.adapters.chat.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible

import com.necam.mobileuc.R

import net.evvotec.sip.ui.component.widgets.ReplyContentView

class ChatMessageContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    val replyContainerView: ReplyContentView
    val textView: TextView
    val reactionsView: TextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        inflate(context, R.layout.view_chat_message_content, this)
        replyContainerView = findViewById(R.id.reply_container)
        textView = findViewById(R.id.text)
        reactionsView = findViewById(R.id.reactions)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // For example, a measured width of 300 with 16 padding on each side gives an inner width
        // of 268.
        val width = measuredWidth
        val widthWithoutPadding = width - paddingLeft - paddingRight

        var textWidthSpec =
            MeasureSpec.makeMeasureSpec(widthWithoutPadding, MeasureSpec.EXACTLY)
        // The height spec reuses the height from the first pass, so this second measure changes
        // only the width.
        textView.measure(
            textWidthSpec,
            MeasureSpec.makeMeasureSpec(textView.measuredHeight, MeasureSpec.EXACTLY)
        )

        // Like the text, the reactions view spans the width inside this layout's padding.
        var reactionsWidthSpec =
            MeasureSpec.makeMeasureSpec(
                widthWithoutPadding,
                MeasureSpec.EXACTLY
            )
        reactionsView.measure(
            reactionsWidthSpec,
            MeasureSpec.makeMeasureSpec(reactionsView.measuredHeight, MeasureSpec.EXACTLY)
        )

        // The reply preview is re-measured only while visible, and its horizontal margins are
        // taken off. For example, 268 minus margins of 8 and 8 gives 252.
        if (replyContainerView.isVisible) {
            val replyContainerParams = replyContainerView.layoutParams as MarginLayoutParams
            val replyWidth =
                widthWithoutPadding - (replyContainerParams.leftMargin + replyContainerParams.rightMargin)
            replyContainerView.measure(
                MeasureSpec.makeMeasureSpec(replyWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(replyContainerView.measuredHeight, MeasureSpec.EXACTLY)
            )
        }
    }
}
