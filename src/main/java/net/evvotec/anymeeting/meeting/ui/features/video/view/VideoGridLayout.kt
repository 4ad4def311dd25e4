/*
 * Shows a page's tiles in a vertical stack and reports each size change to one listener. Setting
 * the adapter hooks its change callback, so every change rebuilds all tiles. The adapter makes one
 * tile per item and supplies the top padding.
 */
package net.evvotec.anymeeting.meeting.ui.features.video.view

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.widget.LinearLayout
import net.evvotec.anymeeting.meeting.ui.features.video.VideoGridAdapter

/** The video area of a page: lays out its adapter's tiles and reports its size changes. */
class VideoGridLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var videoChangeListener: VideoChangeListener? = null

    var adapter: VideoGridAdapter? = null
        set(value) {
            // Unhooks the replaced adapter so its later changes no longer rebuild this layout.
            field?.onChanged = null
            field = value
            value?.onChanged = { showTiles() }
            showTiles()
        }

    init {
        orientation = VERTICAL
    }

    fun setVideoChangeListener(listener: VideoChangeListener) {
        videoChangeListener = listener
    }

    fun removeVideoChangeListener() {
        videoChangeListener = null
    }

    private fun showTiles() {
        // Views are cleared before the null check, so setting the adapter to null leaves the
        // layout empty.
        removeAllViews()
        val adapter = adapter ?: return
        setPadding(paddingLeft, adapter.insetPadding, paddingRight, paddingBottom)
        adapter.items.forEach { addView(adapter.createTile(context, it)) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        videoChangeListener?.onSizeChanged(Size(w, h))
    }
}
