/*
 * Renders a chat row that shows which users are typing, next to an animated dots image. The held
 * user list feeds a TypingDecorator through lambdas, so the decorator reads the current width,
 * paint and users each time it decorates. bind() stores the users first and then asks the
 * decorator for the text.
 */
package net.evvotec.sip.ui.component.adapters.chat.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.necam.mobileuc.R
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.ui.component.util.ContextUtils
import net.evvotec.sip.ui.mvp.model.chat.TypingDecorator
import net.evvotec.sip.utils.ui.DotsAnimDrawable

class UserTypingViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup,
                           component: UserComponent?) :
    BaseChatItemViewHolder(layoutInflater.inflate(R.layout.list_item_chat_user_typing, parent, false)) {

    /**
     * Read lazily by the decorator's third lambda, so it holds whatever the last bind() stored.
     */
    private var typingUsers = emptyList<Any>()

    private val textView = itemView.findViewById<TextView>(R.id.text)!!
    val typingDecorator = TypingDecorator(
        {
            // Width left for the typing text: screen width minus margins, text padding and the dots
            val resources = itemView.resources
            val chatMessagePadding =
                resources.getDimensionPixelSize(R.dimen.chat_item_margin_large) * 2
            val padding =
                resources.getDimensionPixelSize(R.dimen.typing_text_horizontal_padding) * 2
            val dotsWidth = resources.getDimensionPixelSize(R.dimen.dots_width)
            // For example, a 1080 px screen with 16 px margins (32), 8 px padding (16) and 40 px
            // of dots leaves 992 px.
            resources.displayMetrics.widthPixels - chatMessagePadding - padding - dotsWidth
        },
        { textView.paint },
        { typingUsers }
    )
    private val dotsDrawable = run {
        val resources = itemView.context.resources
        DotsAnimDrawable(
            ContextUtils.getColorFromAttr(itemView.context, R.attr.mobBorderIntense),
            resources.getDimensionPixelSize(R.dimen.dots_size)
        )
    }

    init {
        // Injection happens only when a component is supplied, and the drawable is attached only
        // if the layout has a view with the dots id.
        component?.injectBaseChatItemViewHolder(this)
        itemView.findViewById<ImageView>(R.id.dots)?.setImageDrawable(dotsDrawable)
    }

    /** Shows who is typing now. */
    fun bind(users: Collection<*>) {
        // Nulls are dropped here. This assignment must come before decorate(), which reads the
        // list through the lambda.
        typingUsers = users.filterNotNull()
        textView.text = typingDecorator.decorate(itemView.resources)
    }
}
