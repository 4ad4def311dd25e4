/*
 * Builds the control in code as two equal-width buttons, decline on the left and answer on the
 * right. Each button forwards its click, with the view's context, to whatever listener is set at
 * that moment. startPing and stopPing share one animator field, so at most one pulse runs.
 */
package net.evvotec.sip.ui.component.widgets

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import com.necam.mobileuc.R

/**
 * The incoming call's answer control: an answer and a decline target. While pinging, the answer
 * target pulses to draw the eye.
 */
class GlowPadWrapper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface AnswerListener {
        fun onAnswer(context: Context)
        fun onDecline(context: Context)
    }

    private var answerListener: AnswerListener? = null
    private val answerTarget = Button(context).apply { setText(R.string.call_answer) }
    private val declineTarget = Button(context).apply { setText(R.string.call_decline) }
    private var ping: ValueAnimator? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // A zero width with weight 1 gives each button half the row.
        addView(declineTarget, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(answerTarget, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        answerTarget.setOnClickListener { answerListener?.onAnswer(context) }
        declineTarget.setOnClickListener { answerListener?.onDecline(context) }
    }

    fun setAnswerListener(answerListener: AnswerListener?) {
        this.answerListener = answerListener
    }

    fun startPing() {
        // A second start while the pulse runs does nothing, so pulses never stack.
        if (ping != null) return
        // Alpha fades from 1 to 0.4 over 600 ms, fades back over the next 600 ms, and repeats
        // until cancelled.
        ping = ObjectAnimator.ofFloat(answerTarget, ALPHA, 1f, 0.4f).apply {
            duration = PING_DURATION_MS
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }

    fun stopPing() {
        // Cancelling leaves alpha wherever the pulse stopped, so it is reset to fully opaque.
        // Calling this when no pulse runs only resets the alpha.
        ping?.cancel()
        ping = null
        answerTarget.alpha = 1f
    }

    private companion object {
        const val PING_DURATION_MS = 600L
    }
}
