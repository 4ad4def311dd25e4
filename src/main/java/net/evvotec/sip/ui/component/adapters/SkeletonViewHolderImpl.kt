/*
 * Pulses the row's alpha between 1 and 0.4 for as long as the row is attached to a window. The
 * attach listener starts the animator, and the detach listener cancels it and restores full alpha.
 * bind makes the row visible and starts the pulse when the row is already attached, because no
 * attach event will arrive in that case.
 */
package net.evvotec.sip.ui.component.adapters

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/** Shows a loading skeleton row: the row's placeholder views pulse until the row is recycled. */
class SkeletonViewHolderImpl<T>(private val itemView: View) : ISkeletonViewHolder<T> {

    private val pulse: ObjectAnimator = ObjectAnimator.ofFloat(itemView, View.ALPHA, 1f, 0.4f).apply {
        duration = PULSE_MILLIS
        repeatMode = ValueAnimator.REVERSE
        // Repeats forever in reverse, so one full cycle runs 1 to 0.4 and back to 1 over 1600 ms.
        repeatCount = ValueAnimator.INFINITE
    }

    init {
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (!pulse.isStarted) pulse.start()
            }

            override fun onViewDetachedFromWindow(v: View) {
                pulse.cancel()
                // Cancelling leaves alpha wherever the pulse stopped, so it is reset for the row's
                // next use.
                v.alpha = 1f
            }
        })
    }

    override fun bind(data: T) {
        itemView.visibility = View.VISIBLE
        if (itemView.isAttachedToWindow && !pulse.isStarted) pulse.start()
    }

    private companion object {
        const val PULSE_MILLIS = 800L
    }
}
