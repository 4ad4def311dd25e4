package net.evvotec.sip.ui.component.widgets.activecall

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.necam.mobileuc.R

/**
 * The bar over the main screen while a call is active: tapping it returns to the call. Beside
 * the label it shows the call's connection quality as a coloured dot and a word, unless the
 * quality indicator is hidden (remote config).
 */
class BackToCallLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private enum class Quality(val colorRes: Int, val textRes: Int) {
        GOOD(R.color.call_quality_good, R.string.back_to_call_quality_good),
        FAIR(R.color.call_quality_fair, R.string.back_to_call_quality_fair),
        POOR(R.color.call_quality_poor, R.string.back_to_call_quality_poor),
        UNDEFINED(R.color.call_quality_undefined, R.string.back_to_call_quality_undefined)
    }

    private val label = TextView(context)
    private val qualityDot = TextView(context)
    private val qualityText = TextView(context)
    private var quality = Quality.UNDEFINED
    private var qualityShown = true

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.back_to_call_background))
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        label.setText(R.string.back_to_call_label)
        label.setTextColor(Color.WHITE)
        addView(label, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        val dotSize = (10 * resources.displayMetrics.density).toInt()
        addView(qualityDot, LayoutParams(dotSize, dotSize).apply { marginEnd = padding })
        qualityText.setTextColor(Color.WHITE)
        addView(qualityText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        applyQuality()
    }

    fun showGoodQuality() = setQuality(Quality.GOOD)

    fun showFairQuality() = setQuality(Quality.FAIR)

    /** Poor quality; [showWarning] false shows it without the word. */
    fun showPoorQuality(showWarning: Boolean = true) {
        setQuality(Quality.POOR)
        qualityText.visibility = if (qualityShown && showWarning) VISIBLE else GONE
    }

    fun showUndefinedQuality() = setQuality(Quality.UNDEFINED)

    /** Hides the quality indicator for good; only the return label stays. */
    fun hideCallQuality() {
        qualityShown = false
        applyQuality()
    }

    /** Draws the last reported quality again, e.g. when the screen comes back. */
    fun updateCallQuality() = applyQuality()

    private fun setQuality(quality: Quality) {
        this.quality = quality
        applyQuality()
    }

    private fun applyQuality() {
        val visibility = if (qualityShown) VISIBLE else GONE
        qualityDot.visibility = visibility
        qualityText.visibility = visibility
        qualityDot.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ContextCompat.getColor(context, quality.colorRes))
        }
        qualityText.setText(quality.textRes)
    }
}
