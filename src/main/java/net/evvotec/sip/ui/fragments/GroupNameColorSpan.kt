/*
 * Colors text with a fixed foreground color and turns underlining off after the parent span has
 * drawn.
 */
package net.evvotec.sip.ui.fragments

import android.text.TextPaint
import android.text.style.ForegroundColorSpan

class GroupNameColorSpan(color: Int) : ForegroundColorSpan(color) {
    override fun updateDrawState(textPaint: TextPaint) {
        super.updateDrawState(textPaint)
        textPaint.isUnderlineText = false
    }
}
