package net.evvotec.sip.ui.mvp.model.chat

import android.content.res.Resources
import android.text.TextPaint
import android.text.TextUtils
import com.necam.mobileuc.R

/**
 * Builds the "… typing" line of the chat for the users typing now, cut with an ellipsis to the
 * width left for it. Width, paint and users are read on each call.
 */
class TypingDecorator(
    private val availableWidth: () -> Int,
    private val paint: () -> TextPaint,
    private val typingUsers: () -> List<Any>
) {
    fun decorate(resources: Resources): CharSequence {
        val users = typingUsers()
        if (users.isEmpty()) {
            return ""
        }
        val names = users.joinToString(", ") { (it as? UiChatContact)?.name ?: it.toString() }
        val text = resources.getQuantityString(R.plurals.chat_users_typing, users.size, names)
        return TextUtils.ellipsize(text, paint(), availableWidth().toFloat(), TextUtils.TruncateAt.END)
    }
}
