package net.evvotec.sip.utils.extensions

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.ColorInt

/** The text with a click span over all of it; the link keeps the text's own colour and has no underline. */
fun CharSequence.clickable(onClick: () -> Unit): CharSequence =
    SpannableString(this).apply {
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

@JvmName("clickableText")
fun clickable(text: CharSequence, onClick: () -> Unit): CharSequence = text.clickable(onClick)

/** The text coloured [color] over all of it. */
fun CharSequence.foregroundColor(@ColorInt color: Int): CharSequence =
    SpannableString(this).apply {
        setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

@JvmName("foregroundColorText")
fun foregroundColor(@ColorInt color: Int, text: CharSequence): CharSequence = text.foregroundColor(color)
