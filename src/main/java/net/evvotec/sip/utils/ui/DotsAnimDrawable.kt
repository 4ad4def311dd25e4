/*
 * Draws three dots in a row whose alpha pulses in turn as an endless 900 ms animation moves
 * progress from 0 to 1. The animator calls setProgress, which stores the value and invalidates.
 * draw turns progress and each dot's time window into that dot's alpha, and setVisible starts or
 * cancels the animator.
 */
package net.evvotec.sip.utils.ui

import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.Property
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import androidx.annotation.Keep
import kotlin.math.abs

class DotsAnimDrawable(@ColorInt color: Int, size: Int) : Drawable() {
	private val dotCount = 3
	private val dotSize: Float = size.toFloat()
	private val radius: Float = dotSize / 2
	private val gap = radius
	private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
	private var progress = 0f
	/**
	 * Must follow dotSize, radius and gap, because each Dot reads them in its init.
	 */
	private val dots = Array(dotCount) { Dot(it) }
	/**
	 * Drives setProgress through a property from 0 to 1 every 900 ms, restarting endlessly.
	 */
	private val animator = run {
		val property = object : Property<DotsAnimDrawable, Float>(Float::class.java, "progress") {
			override fun get(target: DotsAnimDrawable): Float = target.progress
			override fun set(target: DotsAnimDrawable, value: Float) = target.setProgress(value)
		}
		ObjectAnimator.ofFloat(this, property, 0f, 1f).apply {
			interpolator = LinearInterpolator()
			duration = 900
			repeatCount = ObjectAnimator.INFINITE
			repeatMode = ObjectAnimator.RESTART
		}
	}

	init {
		// Tints the dots: the filter lands on the paint, and SRC_IN keeps each dot's alpha.
		setColorFilter(color, PorterDuff.Mode.SRC_IN)
		setProgress(0f)
	}

	/**
	 * Called by the animator's property on every frame.
	 */
	@Keep
	@Suppress("UNUSED")
	private fun setProgress(value: Float) {
		progress = value
		invalidateSelf()
	}

	override fun draw(canvas: Canvas) {
		dots.forEach { dot ->
			if (progress >= dot.startFraction && progress <= dot.endFraction) {
				// Inside the window, alpha is 255 minus 127 times abs(1 - 2.4t), where t is
				// progress minus startFraction; t 0 gives 128, the window end t = 5/18 gives 213,
				// and outside the window it is 127.
				paint.alpha = 255 - ((
						1f - (1f - abs(1f - (progress - dot.startFraction) / (5f / 6f) * 2))
						) * 127).toInt()
			} else {
				paint.alpha = 127
			}
			canvas.drawCircle(dot.centerX, dot.centerY, radius, paint)
		}
	}

	override fun getIntrinsicHeight(): Int {
		return dotSize.toInt()
	}

	override fun getIntrinsicWidth(): Int {
		// A size of 10 gives 3*10 + 10 + 5*2 = 50 px.
		return (dots.size * dotSize + dotSize + radius * (dots.size - 1)).toInt()
	}

	override fun getOpacity(): Int {
		return PixelFormat.TRANSLUCENT
	}

	override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
		val changed = super.setVisible(visible, restart)
		if (visible) {
			if (!animator.isStarted) animator.start()
		} else {
			animator.cancel()
		}
		return changed
	}

	override fun setAlpha(alpha: Int) {
		paint.alpha = alpha
	}

	override fun setColorFilter(filter: ColorFilter?) {
		paint.colorFilter = filter
	}

	inner class Dot(index: Int) {
		/**
		 * Windows are 5/18 long and start 1/6 apart, so the dots overlap and all end by about
		 * 0.61, leaving the rest of the cycle at base alpha.
		 */
		val startFraction = index * 0.16666666f
		val endFraction = startFraction +  5f / 6f / dotCount
		val centerX: Float
		val centerY: Float

		init {
			// A size of 10 puts the centers at x 10, 25 and 40.
			centerX = (dotSize + gap) * (index + 1) - radius
			centerY = dotSize / 2
		}
	}
}
