/*
 * Shows an indeterminate progress animation: the view's background is an animated vector drawable,
 * and a ValueAnimator re-tints that background on every frame with colours produced by a
 * ColorCycleEvaluator. The colours default to three theme attributes and can be replaced by a
 * comma-separated list of names from the view's styleable attribute. start() and stop() drive the
 * drawable and the colour animator together, and both use the drawable's running state to decide
 * whether to act.
 */
package net.evvotec.sip.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedVectorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import app.common.extensions.colorByAttr
import app.common.ui.views.progress.ColorCycleEvaluator

import com.necam.mobileuc.R

class ProgressIndeterminateView : View, Animatable {

    private val drawable: AnimatedVectorDrawable
    private val colorAnimator: ValueAnimator

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = DEFAULT_STYLE_ATTR
    ) : super(context, attrs, defStyleAttr) {
        setBackgroundResource(R.drawable.progress_indeterminate_material)
        // The cast throws a ClassCastException if the background resource does not inflate to an
        // AnimatedVectorDrawable.
        drawable = background as AnimatedVectorDrawable
        var colors = listOf<Int>(
            context.colorByAttr(R.attr.colorProgressStep1),
            context.colorByAttr(R.attr.colorProgressStep2),
            context.colorByAttr(R.attr.colorProgressStep3)
        )
        attrs?.let {
            context.obtainStyledAttributes(
                it,
                R.styleable.ProgressIndeterminateView
            ).apply {
                // A missing or empty attribute leaves the three default colours in place. Names
                // that resolve to neither an attribute nor a colour are dropped by mapNotNull, so
                // the list can end up shorter than the names given, or even empty.
                getString(0)?.let { indicatorColorResIds ->
                    if (indicatorColorResIds.isNotEmpty()) {
                        // Each entry is resolved as a theme attribute first, then as a color resource
                        colors = indicatorColorResIds.split(',').mapNotNull { colorResIdName ->
                            val colorAttrResId =
                                context.resources.getIdentifier(
                                    colorResIdName,
                                    "attr",
                                    context.packageName
                                )
                            // getIdentifier returns 0 when no resource with that name and type
                            // exists in the app package, so 0 means "try the colour type next".
                            if (colorAttrResId != 0) {
                                context.colorByAttr(colorAttrResId)
                            } else {
                                val colorResId = context.resources.getIdentifier(
                                    colorResIdName,
                                    "color",
                                    context.packageName
                                )
                                if (colorResId != 0) {
                                    context.getColor(colorResId)
                                } else {
                                    null
                                }
                            }
                        }
                    }
                }
                // The TypedArray is recycled only after every read from it is done.
                recycle()
            }
        }
        val colorEvaluator = ColorCycleEvaluator(
            colors,
            context.resources.getInteger(R.integer.indeterminate_progress_duration_one_color),
            context.resources.getInteger(R.integer.indeterminate_progress_duration_change_color)
        )
        // The range end and the duration are both the evaluator's total cycle length in
        // milliseconds. The value reaching the listener is whatever the evaluator returns, and the
        // listener casts it to Int.
        colorAnimator = ValueAnimator
            .ofInt(
                0,
                colorEvaluator.getTotalDurationMs()
            )
            .apply {
                duration = colorEvaluator.getTotalDurationMs().toLong()
                repeatCount = ValueAnimator.INFINITE
                // This tints the same background object that the drawable field holds, so the
                // colour change applies to the running vector animation.
                addUpdateListener { animator ->
                    background.setTint(animator.animatedValue as Int)
                }
                // A linear interpolator keeps the animated fraction proportional to elapsed time,
                // so each colour step lasts the durations given to the evaluator.
                interpolator = LinearInterpolator()
                setEvaluator(colorEvaluator)
            }
    }

    override fun isRunning(): Boolean {
        return drawable.isRunning
    }

    override fun start() {
        // Only the drawable's state is checked, so the colour animator is started and cancelled in
        // step with it and never on its own.
        if (!isRunning()) {
            drawable.start()
            colorAnimator.start()
        }
    }

    override fun stop() {
        if (isRunning()) {
            drawable.stop()
            // cancel() stops the colour animator where it is, so the background keeps the last
            // tint it received.
            colorAnimator.cancel()
        }
    }

    companion object {
        const val DEFAULT_STYLE_ATTR = 0
    }
}
