/*
 * Span that turns underlining off when drawing, reversing what UnderlineSpan normally turns on.
 */
package net.evvotec.sip.utils.extensions

import android.text.TextPaint
import android.text.style.UnderlineSpan

internal class UnderlineRemovingSpan : UnderlineSpan() {

    override fun updateDrawState(tp: TextPaint) {
        tp.isUnderlineText = false
    }

}
