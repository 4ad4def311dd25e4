package app.common.ui.views.progress

import android.animation.ArgbEvaluator
import android.animation.TypeEvaluator

/**
 * Colors of an indeterminate progress that cycles through [colors]: each color holds for
 * [durationOneColorMs], then blends into the next one over [durationChangeColorMs]; after the last
 * color it blends back into the first. The animated value is the time in the cycle (0 up to
 * [getTotalDurationMs]); the evaluator turns it into the color of that moment.
 */
class ColorCycleEvaluator(
    private val colors: List<Int>,
    private val durationOneColorMs: Int,
    private val durationChangeColorMs: Int
) : TypeEvaluator<Int> {

    private val argbEvaluator = ArgbEvaluator()

    private val stepMs: Int get() = durationOneColorMs + durationChangeColorMs

    /** One full cycle through all colors; 0 without colors. */
    fun getTotalDurationMs(): Int = colors.size * stepMs

    override fun evaluate(fraction: Float, startValue: Int, endValue: Int): Int {
        if (colors.isEmpty()) return 0
        if (colors.size == 1 || stepMs <= 0) return colors[0]
        val time = (startValue + fraction * (endValue - startValue)).toInt()
            .coerceIn(0, getTotalDurationMs() - 1)
        val index = time / stepMs
        val offset = time % stepMs
        val color = colors[index]
        if (offset < durationOneColorMs) return color
        val next = colors[(index + 1) % colors.size]
        val blend = (offset - durationOneColorMs).toFloat() / durationChangeColorMs
        return argbEvaluator.evaluate(blend, color, next) as Int
    }
}
