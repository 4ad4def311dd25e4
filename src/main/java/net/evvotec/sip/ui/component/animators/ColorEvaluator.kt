/*
 * Animates through a looped list of colours: each colour holds steady, then blends into the next,
 * wrapping back to the first. The animation fraction becomes a tick, binary search finds the
 * tick's segment, and the colour is either that segment's fixed one or an ARGB blend; startValue
 * and endValue are ignored.
 */
package net.evvotec.sip.ui.component.animators

import android.animation.ArgbEvaluator
import android.animation.TypeEvaluator

internal class ColorEvaluator(colors: List<Int>, fadingTime: Int, stayingTime: Int) :
    TypeEvaluator<Int> {
    inner class Segment(
        private val range: IntRange,
        val singleColor: Int?,
        val fromColor: Int?,
        val toColor: Int?
    ) : ClosedRange<Int> by range {
        val isSingleColor = singleColor != null
        val length = range.last - range.first
    }

    private val argbEvaluator: ArgbEvaluator = ArgbEvaluator()
    private val cycleLength: Int = fadingTime + stayingTime
    private val totalSteps: Int = colors.size * cycleLength
    private val segments: List<Segment> = buildList {
        for (i in colors.indices) {
            val start = cycleLength * i
            val singleColorEnd = start + fadingTime
            val fadingEnd = start + cycleLength
            add(Segment(start..singleColorEnd, colors[i], null, null))
            // With colours A, B, fadingTime 2 and stayingTime 3, the segments are 0..2 A, 2..5 A
            // to B, 5..7 B and 7..10 B to A.
            add(Segment(singleColorEnd..fadingEnd, null, colors[i], colors[(i+1) % colors.size]))
        }
    }

    override fun evaluate(fraction: Float, startValue: Int, endValue: Int): Int {
        val tick: Int = (fraction * totalSteps).toInt()
        // Segments are sorted by range; compare each one against the current tick
        val segment: Segment =
            segments[segments.binarySearch { if (it.endInclusive < tick) -1 else if (tick < it.start) 1 else 0 }]
        return if (segment.isSingleColor) {
            segment.singleColor!!
        } else {
            // In that example, tick 4 falls in 2..5 and blends A to B at (4-2)/3, about 0.67.
            argbEvaluator.evaluate((tick - segment.start).toFloat() / segment.length, segment.fromColor!!, segment.toColor!!) as Int
        }
    }
}
