package net.evvotec.sip.utils.extensions

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import androidx.core.text.HtmlCompat

/**
 * Shows the HTML [text]; each of its links runs [onLinkClick] when tapped instead of opening its
 * address. The caller gives the view a LinkMovementMethod so taps reach the links.
 */
fun TextView.setHrefLinkText(text: String, onLinkClick: () -> Unit) {
    val spannable = SpannableStringBuilder(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY))
    for (span in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)
        spannable.removeSpan(span)
        spannable.setSpan(HrefLinkSpan(span.url, onLinkClick), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    this.text = spannable
}
